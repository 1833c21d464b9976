/*
 * Shows short system toasts from any thread: init must be called with an Application first or show
 * does nothing, calls off the main thread are posted to a main-looper Handler, and in debug mode
 * each text is also logged.
 */
package com.zensatra.sdk.utils.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zensatra.sdk.utils.Util;

/**
 * 吐司工具：在主线程显示系统Toast
 */
public class Toaster {

    private static Application application;
    private static boolean debugMode;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void init(Application app) {
        application = app;
    }

    /**
     * 调试模式下同时输出日志
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void show(final CharSequence text) {
        if (application == null) {
            return;
        }
        if (debugMode) {
            Util.logD("Toaster: " + text);
        }
        // Toasts are made on the main thread, so only a call already running there shows at once;
        // any other is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
        } else {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
