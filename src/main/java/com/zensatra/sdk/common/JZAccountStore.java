/*
 * Keeps logged-in accounts on the device as one map, serialized with Java object streams,
 * Base64-encoded and saved under a single SharedPreferences key, with each login code mapped to
 * its own field map. Every read goes through getObject, which deserializes a fresh copy. Every
 * change is written back whole through setObject, so an edited copy lasts only once it is saved.
 * saveUser stamps each account with its insert time in seconds. getAccountArray and
 * getLastLoginCode use that time to order accounts newest first, and delOldestIfFullAndReturnMap
 * uses it to drop the oldest account once 20 are stored.
 */
package com.zensatra.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 该类进行账号信息的本地化存储
 * 数据存储为：
 * Map<loginCode, Map<field, Value>>
 */
public class JZAccountStore {

    public static final String PREFS_NAME = "JZAccountStorage";
    public static final String ACCOUNT_KEY_NAME = "JZAccount";
    // 过期时长（秒），即30天
    public static final String EXPIRE = "2592000";

    /**
     * Every SharedPreferences lookup in this class goes through this context.
     */
    public Context context = null;

    public JZAccountStore(Context context){
        this.context = context;
    }

    /**
     * 获取Map集合
     * @return
     */
    private Map<String, Map<String, String>> getObject() {
        // Returns null when the key is absent or the stored text cannot be decoded or
        // deserialized; exceptions are only printed, so callers see a corrupt store the same way
        // as an empty one.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        if (sp.contains(ACCOUNT_KEY_NAME)) {
            String encoded = sp.getString(ACCOUNT_KEY_NAME, null);
            if (encoded == null) {
                return null;
            }
            byte[] base64data = Base64.decode(encoded, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64data);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // The cast is unchecked; the object read back is whatever setObject last wrote.
                return (Map<String, Map<String, String>>)ois.readObject();
            } catch (StreamCorruptedException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            finally{
                // Both streams are closed whether reading succeeded or not, and the object stream
                // only if its constructor got far enough to assign it.
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 把数据写入sharedPreferences
     * @param storeMap
     */
    private void setObject(Map<String, Map<String, String>> storeMap) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);

        // The whole map is rewritten on each save and Base64-encoded because SharedPreferences
        // holds strings.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(storeMap);
            String base64encoded = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(ACCOUNT_KEY_NAME, base64encoded);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a disk failure is not reported here.
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally{
            try {
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

    }

    /********************JZ************************/
    /**
     * 从Map中获取值 safe
     * @param map
     * @param key
     * @return
     */
    public String getValueForKey(Map<String,String> map, String key){
        // Missing keys and keys mapped to null both give "", so callers cannot tell the two apart.
        if(!map.containsKey(key)){
            return "";
        }else{
            String value = map.get(key);
            if(value == null){
                return "";
            }
            return value;
        }
    }

    /**
     * 按插入时间获取账号列表，最近的在前
     * @return list
     */
    public ArrayList<String> getAccountArray(){
        Map<String, Map<String, String>> map = getObject();
        ArrayList<String> list = new ArrayList<>();
        // The TreeMap sorts login codes by ascending insert time, and the list is reversed at the
        // end; for example, times A=100, B=200, C=300 give the list C, B, A.
        TreeMap<Integer, String> tempMap = new TreeMap<>();
        if (map == null || map.size() < 0) {
            // 空数据
            // 不需要处理
        } else {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String login_code = iterator.next();
                // Each stored account needs a numeric JZInsertTime; saveUser always sets one, in
                // seconds, which fits an Integer.
                Integer insertTime = Integer.valueOf(map.get(login_code).get("JZInsertTime"));
                tempMap.put(insertTime, login_code);
            }
        }

        // 倒序显示
        Iterator<String> iterator = tempMap.values().iterator();
        while (iterator.hasNext()) {
            String login_code = iterator.next();
            list.add(login_code);
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * 获取一个LoginCode该返回的对应的Map对象
     * @param loginCode
     * @return
     */
    public Map<String, String> getInfoForLoginCode(String loginCode){
        // The returned field map belongs to a freshly deserialized copy, so edits to it are not
        // saved.
        Map<String, Map<String, String>> map = getObject();
        if (map == null) {
            return null;
        }else{
            if(map.containsKey(loginCode)){
                return map.get(loginCode);
            }else{
                return null;
            }
        }
    }

    /**
     * 获取上一次登录的用户名返回
     * @return login_code
     */
    public String getLastLoginCode(){
        // Index 0 is the account with the newest insert time; with nothing stored the result is
        // "".
        ArrayList<String> list = this.getAccountArray();
        if(list.size() > 0){
            return list.get(0);
        }else{
            return "";
        }
    }

    /**
     * 获取一个LoginCode该返回的对应的登录账号类型
     * @param loginCode
     * @return
     */
    public String getLoginType(String loginCode){
        Map<String, Map<String, String>> map = getObject();
        if (map != null && map.containsKey(loginCode)){
            Map<String, String> loginMap = map.get(loginCode);
            // A missing type gives "", the same as an unknown login code.
            if(loginMap.get("JZAccountType") != null){
                return loginMap.get("JZAccountType");
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /*******************以上JZ****************************/
    /**
     * 获取存储的集合
     * @return
     */
    public Map<String, Map<String, String>> getStore() {
        // Each call deserializes a new copy, or returns null when nothing is stored.
        return getObject();
    }

    /**
     * 登陆的时候保存
     * @param login_code
     * @param token
     * @param user_id
     * @param account_type
     * @param token_expire
     * @param nickname
     * @param header_img
     */
    public void saveUser(String login_code, String token, String user_id, String account_type, String token_expire, String nickname, String header_img){
        // Seconds since the epoch, later used to sort accounts and to find the oldest one.
        String time = String.valueOf(System.currentTimeMillis() / 1000);

        Map<String, Map<String, String>> map = getObject();
        // A known login code is removed and re-added with the current time, which moves it to the
        // front of getAccountArray; a new code reloads the map through
        // delOldestIfFullAndReturnMap, so 20 stored accounts plus one new one still leave 20.
        if(map != null){
            // 判断已经存在
            if(map.containsKey(login_code)){
                map.remove(login_code);
            }else{
                // 超过20条时移除最早的一条
                map = delOldestIfFullAndReturnMap();
            }

            // 保存到本地数据完成
            Map<String,String> store = new HashMap<>();
            store.put("JZToken", token);
            store.put("JZToken_expire", token_expire);
            store.put("JZUserId", user_id);
            store.put("JZAccountType", account_type);
            store.put("JZInsertTime", time);
            store.put("nickname", nickname);
            store.put("header_img", header_img);
            // The new field map replaces the whole entry, so fields from an earlier login are not
            // kept.
            map.put(login_code, store);

            // 存储
            setObject(map);
        }else{
            // 保存到本地数据完成
            Map<String,String> store = new HashMap<>();
            store.put("JZToken", token);
            store.put("JZToken_expire", token_expire);
            store.put("JZUserId", user_id);
            store.put("JZAccountType", account_type);
            store.put("JZInsertTime", time);
            store.put("nickname", nickname);
            store.put("header_img", header_img);
            // When nothing readable is stored, the saved map holds only this account and replaces
            // the previous value.
            Map<String, Map<String, String>> store_map = new HashMap<>();
            store_map.put(login_code, store);

            // 存储
            setObject(store_map);
        }
    }

    /**
     * 存储达到20条时删除最早的一条数据
     * @return  新的Map 移除一条数据后的Map
     */
    public Map<String, Map<String, String>> delOldestIfFullAndReturnMap() {
        // This works on its own deserialized copy and saves nothing, so the removal lasts only if
        // the caller passes the result to setObject.
        Map<String, Map<String, String>> map = getObject();
        // Nothing is removed below 20 entries, and the map comes back unchanged.
        if (map != null && map.size() >= 20) {
            Integer oldestInsertTime = 0;
            String oldestLoginCode = null;
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Integer insertTime = Integer.valueOf(map.get(key).get("JZInsertTime"));
                // The first pass finds the smallest insert time, with 0 standing for "nothing seen
                // yet".
                if (oldestInsertTime == 0) {
                    oldestInsertTime = insertTime;
                }
                if (oldestInsertTime >= insertTime) {
                    oldestInsertTime = insertTime;
                }
            }

            // 开始寻找最小一行
            Iterator<String> iterator2 = map.keySet().iterator();
            // The second pass picks the first login code, in iteration order, whose stored time
            // string matches the smallest time; when several accounts share that second, only that
            // one is removed.
            while (iterator2.hasNext()) {
                String key = iterator2.next();
                String value = map.get(key).get("JZInsertTime");
                if (value.equals(oldestInsertTime.toString())) {
                    oldestLoginCode = key;
                    break;
                }
            }
            // 进行移除
            map.remove(oldestLoginCode);

            return map;
        } else {
            return map;
        }
    }

    /**
     * 从存储中删除一个账号
     * @param login_code
     */
    public void delAccount(String login_code){
        // The map is rewritten even when the login code was not present.
        Map<String, Map<String, String>> map = getObject();
        if (map != null) {
            if (map.containsKey(login_code)) {
                map.remove(login_code);
            }
            setObject(map);
        }
    }

    /**
     * 清空所有存储的账号
     */
    public void clearMap(){
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        if (sp.contains(ACCOUNT_KEY_NAME)) {
            SharedPreferences.Editor editor = sp.edit();
            // clear empties the whole JZAccountStorage preferences file, not only the account key;
            // nothing is written when the key is already absent.
            editor.clear();
            editor.apply();
        }
    }

}
