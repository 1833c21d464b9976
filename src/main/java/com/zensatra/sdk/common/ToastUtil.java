/*
 * Holds a context and a message and shows them as a short toast each time show is called.
 */
package com.zensatra.sdk.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 登录后的欢迎提示
 */
public class ToastUtil {

    private final Context context;
    private final String text;

    public ToastUtil(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public void show() {
        // Toasts must be shown from a thread with a Looper, normally the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
