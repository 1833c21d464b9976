/*
 * Clears the stored user id by removing its key from the SharedPreferences file JZStoreToken uses.
 * apply makes the removal visible in memory at once and writes it to disk in the background.
 */
package com.zensatra.sdk.core;

import android.content.Context;

import com.zensatra.sdk.lib.JZStoreToken;

/**
 * 本地保存的用户ID，与 JZStoreToken.setUserId 写入的是同一项
 */
public class UserId {

    public Context context;

    public UserId(Context context) {
        this.context = context;
    }

    public void cleanUserId() {
        context.getSharedPreferences(JZStoreToken.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().remove(JZStoreToken.KEY_USER_ID).apply();
    }
}
