/*
 * Keeps login state in one private SharedPreferences file, and each getter and setter reads or
 * writes a single key through getSp. setToken stores the token with its lifetime and a save
 * timestamp, and isExpire combines those three values. cleanToken drops only those three keys,
 * leaving user id, user, login code, login type and pay type in place. Writes use apply, so the
 * in-memory values change at once while the disk write happens later.
 */
package com.zensatra.sdk.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zensatra.sdk.service.JZUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 本地保存的登录信息：token 及其有效时长、用户ID、用户、账号、登录类型、上次的支付方式
 */
public class JZStoreToken {

    public static final String PREFS_NAME = "JZStoreToken";
    public static final String KEY_TOKEN = "token";
    // token 有效时长（秒）
    public static final String KEY_EXPIRE = "expire";
    // 保存 token 的时间（毫秒）
    public static final String KEY_SAVE_TIME = "save_time";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_USER = "user";
    public static final String KEY_LOGIN_CODE = "login_code";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_PAY_TYPE = "pay_type";

    public Context context;

    public JZStoreToken(Context context) {
        this.context = context;
    }

    private SharedPreferences getSp() {
        // The preferences are fetched on every access rather than cached, and the framework
        // returns the same instance for the same name.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存 token 及有效时长（秒，如 "7200"），同时记下保存时间
     */
    public void setToken(String token, String expire) {
        getSp().edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_EXPIRE, expire)
                .putLong(KEY_SAVE_TIME, System.currentTimeMillis())
                .apply();
    }

    public String getToken() {
        return getSp().getString(KEY_TOKEN, "");
    }

    /**
     * 没有 token，或保存后已超过有效时长时为 true
     */
    public boolean isExpire() {
        SharedPreferences sp = getSp();
        String token = sp.getString(KEY_TOKEN, "");
        if (token == null || token.length() == 0) {
            return true;
        }
        long expire;
        try {
            // A missing lifetime reads as "0", so a stored token with no lifetime counts as
            // expired at once. Text that is not a whole number also counts as expired.
            expire = Long.parseLong(sp.getString(KEY_EXPIRE, "0"));
        } catch (NumberFormatException e) {
            return true;
        }
        // Example: a token saved at 1,000,000 ms with "7200" expires at 1,000,000 + 7,200,000, so
        // from 8,200,000 ms on it counts as expired.
        return System.currentTimeMillis() >= sp.getLong(KEY_SAVE_TIME, 0) + expire * 1000;
    }

    public void cleanToken() {
        getSp().edit().remove(KEY_TOKEN).remove(KEY_EXPIRE).remove(KEY_SAVE_TIME).apply();
    }

    public String getUserId() {
        return getSp().getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        getSp().edit().putString(KEY_USER_ID, userId).apply();
    }

    /**
     * 用户以 Java 序列化后的 Base64 文本保存
     */
    public void saveUser(JZUser user) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // JZUser must be Serializable. Otherwise writeObject throws an IOException subclass,
            // which is caught below, and nothing is stored.
            oos.writeObject(user);
            oos.close();
            getSp().edit().putString(KEY_USER, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getLoginCode() {
        return getSp().getString(KEY_LOGIN_CODE, "");
    }

    public void setLoginCode(String loginCode) {
        getSp().edit().putString(KEY_LOGIN_CODE, loginCode).apply();
    }

    public void setLoginType(String loginType) {
        getSp().edit().putString(KEY_LOGIN_TYPE, loginType).apply();
    }

    public String getPayType() {
        return getSp().getString(KEY_PAY_TYPE, "");
    }

    public void setPayType(String payType) {
        getSp().edit().putString(KEY_PAY_TYPE, payType).apply();
    }
}
