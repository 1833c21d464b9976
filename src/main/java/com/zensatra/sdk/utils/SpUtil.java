/*
 * Reads and writes strings in a private SharedPreferences file reached through the Context held by
 * the JZYXSDK singleton; before that Context exists, reads give an empty string and writes are
 * dropped.
 */
package com.zensatra.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zensatra.sdk.core.JZYXSDK;

/**
 * 本地键值存储（设备标识等），使用SDK初始化时的Context
 */
public class SpUtil {

    public static final String PREFS_NAME = "JZSdkStorage";

    /**
     * The preferences are looked up on every call, so a Context set later is picked up; null means
     * there is no Context yet.
     */
    private static SharedPreferences getSp() {
        Context context = JZYXSDK.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取字符串，未初始化或不存在时返回""
     */
    public static String getString(String key) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return "";
        }
        return sp.getString(key, "");
    }

    /**
     * 保存字符串，未初始化时不保存
     */
    public static void saveString(String key, String value) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return;
        }
        sp.edit().putString(key, value).apply();
    }
}
