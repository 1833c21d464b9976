/*
 * Supplies one Handler bound to the main looper, created on first request. Tasks posted to it run
 * on the main thread, which is how AsyncHttpClient delivers its results.
 */
package com.zensatra.sdk.core;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler 单例
 */
public class MainHandler extends Handler {

    private static MainHandler sInstance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (sInstance == null) {
            sInstance = new MainHandler();
        }
        return sInstance;
    }
}
