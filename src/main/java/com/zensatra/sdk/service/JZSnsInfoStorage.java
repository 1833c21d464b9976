/*
 * Stores per-account profile fields, keyed by openid, in a private SharedPreferences file as one
 * Java-serialized, Base64-encoded map. Every public method reads the whole map through getObject,
 * changes it in memory, and writes all of it back through setObject, with no locking between the
 * read and the write. A null from getObject means nothing is stored or the stored value could not
 * be read, and callers treat that as an empty store. clearMap empties the entire preferences file.
 */
package com.zensatra.sdk.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Map;

public class JZSnsInfoStorage {  
    public static final String SNSINFO_NAME = "JZSnsInfoStorage";   //名字
    public static final String SNSINFO_KEY_NAME = "JZSnsInfo";  	//内存键值名
    public static final String EXPIRE = "2592000"; // 30 * 24 * 60 *60s
    public Context context = null;
    
    public JZSnsInfoStorage(Context context) {
		super();
		this.context = context;
	}
    
    /**
     * Decodes the stored Base64 string and deserializes it with ObjectInputStream. Returns null
     * when the key is absent, when its value is null, or when any stream or class error occurs;
     * the error is only printed. The cast is unchecked, so a stored object of another shape fails
     * only later, when its entries are used.
     */
    private Map<String, Map<String, String>> getObject() {
    	SharedPreferences snsInfo = context.getSharedPreferences(SNSINFO_NAME, Context.MODE_PRIVATE);
    	if (snsInfo.contains(SNSINFO_KEY_NAME)) {
    		String base64 = snsInfo.getString(SNSINFO_KEY_NAME, null);
            if (base64 == null) {
            	return null;
            }
            // Uses the same DEFAULT flag as the encoding in setObject.
            byte[] base64Bytes = Base64.decode(base64, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = null;
            try {
            	ois = new ObjectInputStream(bais);
                @SuppressWarnings("unchecked")
				Map<String, Map<String, String>> ret =(Map<String, Map<String, String>>) ois.readObject();
                return ret;
            }catch (StreamCorruptedException e) {
            	e.printStackTrace();
            }catch (IOException e) {
				e.printStackTrace();
			}catch (ClassNotFoundException e) {
                e.printStackTrace();
            }finally {            	
            	try { 
                    bais.close(); 
                    if (ois != null) ois.close();                      
                } catch (IOException e) { 
                    e.printStackTrace(); 
                } 
            }
    	}
		return null;
	}
    
    /**
     * Serializes the map, Base64-encodes it and stores it under SNSINFO_KEY_NAME. apply() updates
     * the in-memory preferences at once and writes to disk later, so a following getObject already
     * sees the new map. If serialization throws, nothing is written and the previous value stays.
     */
    private void setObject(Map<String, Map<String, String>> snsInfos) {
    	SharedPreferences snsInfo = context.getSharedPreferences(SNSINFO_NAME, Context.MODE_PRIVATE);    	
    	ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
    	ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(baos);
	    	oos.writeObject(snsInfos);
			// Base64 output is ASCII, so converting it with the default charset leaves its
			// characters unchanged.
			String base64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			SharedPreferences.Editor editor = snsInfo.edit();
			editor.putString(SNSINFO_KEY_NAME, base64);
			editor.apply();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try { 
                baos.close(); 
                if (oos != null) oos.close();  
            } catch (IOException e) { 
                e.printStackTrace(); 
            } 
		}   	
	}
    
    //清除Map(KEY-VALUE集合)
    public void clearMap() {
    	SharedPreferences snsInfo = context.getSharedPreferences(SNSINFO_NAME, Context.MODE_PRIVATE);    	
    	if (snsInfo.contains(SNSINFO_KEY_NAME)) {
            SharedPreferences.Editor editor = snsInfo.edit(); 
            editor.clear();
            editor.apply();
    	}
    }
    
    /**
     * Does nothing when nothing is stored or the stored value is unreadable. Otherwise it writes
     * the map back even when openid was not present.
     */
    public void delSnsInfoStorage(String openid) {
    	Map<String, Map<String, String>> snsInfos = getObject();
    	if (snsInfos != null) {
    		if (snsInfos.containsKey(openid)) {
    			snsInfos.remove(openid);
    		}
    		setObject(snsInfos);
    	}
    }
    
    /**
     * Each call deserializes a fresh copy, so changes to the returned map are not persisted unless
     * they are written back through setObject.
     */
    public Map<String, String> getInfoForlogin(String openid) {
    	Map<String, Map<String, String>> snsInfos = getObject();
    	if (snsInfos == null) {
    		return null;
    	}else {
    		if (snsInfos.containsKey(openid)) {
    			return snsInfos.get(openid);
    		}else {
    			return null;
    		}
    	}
    }
    
    public Map<String, Map<String, String>> getSnsInfoStorage() {
    	Map<String, Map<String, String>> snsInfos = getObject();
    	if (snsInfos != null) {
    		return snsInfos;
    	}else {
    		return null;
    	}
    }
    
    /**
     * Only updates an existing entry. An unknown openid or an empty store is silently ignored, so
     * the face string cannot create an account entry.
     */
    public void setFaceStorage(String openid, String facestr) {
    	Map<String, Map<String, String>> snsInfos = getObject();
    	if (snsInfos != null) { 		
    		if (snsInfos.containsKey(openid)) {	//更新
    			Map<String, String> snsInfo = snsInfos.get(openid);
    			snsInfo.put("facestr", facestr);
    			snsInfos.remove(openid);
    			snsInfos.put(openid, snsInfo);
    			setObject(snsInfos);
    		}
    	}
    }
    
    /**
     * Replaces the whole entry, so a "facestr" added earlier by setFaceStorage is lost. For
     * example, after setSnsInfoStorage("a",…) and setFaceStorage("a","x"), a second
     * setSnsInfoStorage("a",…) leaves "a" without facestr. The map key openid and the stored
     * "openid" value oid are separate parameters.
     */
    public void setSnsInfoStorage(String openid, String nick, String faceimg, String from, String oid) { 
    	Map<String, Map<String, String>> snsInfos = getObject();
    	if (snsInfos != null) { 		
    		if (snsInfos.containsKey(openid)) {	//更新
    			snsInfos.remove(openid);
    		}
    		Map<String, String> snsInfo = new HashMap<String, String>();
    		snsInfo.put("nickname", nick);
    		snsInfo.put("faceimg", faceimg);
    		snsInfo.put("from", from);
    		snsInfo.put("openid", oid);
    		snsInfos.put(openid, snsInfo);
    		setObject(snsInfos);
    	}else {
    		Map<String, String> snsInfo = new HashMap<String, String>();
    		snsInfo.put("nickname", nick);
    		snsInfo.put("faceimg", faceimg);
    		snsInfo.put("from", from);
    		snsInfo.put("openid", oid);
    		Map<String, Map<String, String>> sns = new HashMap<String, Map<String, String>>();
    		sns.put(openid, snsInfo);    		
    		setObject(sns);
    	}
    }
}
