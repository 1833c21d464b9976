/*
 * Routes the host's application and activity lifecycle events for this channel into logging and
 * JZYXSDK floating-view calls. onApplicationInit must run first. It stores the application context
 * in a static field that getResId uses, and it builds the log tag from the configured channel
 * name, which ExtendAdapter copies. Pause and resume are forwarded to the SDK's float methods.
 * Destroy removes the SDK view and drops the stored context, and most other callbacks only log or
 * do nothing.
 */
package com.quicksdk.apiadapter.jizhigame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.zensatra.sdk.core.JZYXSDK;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter {

    /**
     * Empty until onApplicationInit sets it to "channel." followed by the configured
     * quicksdk_channel_name value, so a name of demo gives channel.demo.
     */
    public static String tag = "";
    private static Context mContext;

    /**
     * Looks up a resource by name and type (for example "layout") in the stored context's own
     * package, and Resources.getIdentifier returns 0 when nothing matches. It needs
     * onApplicationInit to have stored mContext and onDestroy not yet to have cleared it.
     */
    public static int getResId(String name, String defType) {
        return mContext.getResources().getIdentifier(name, defType, mContext.getPackageName());
    }

    @Override
    public void onApplicationInit(Context context) {
        mContext = context;
        tag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.i(tag, "onApplicationInit");
    }

    @Override
    public Resources getResources() {
        return null;
    }

    @Override
    public ClassLoader getClassLoader() {
        return null;
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(tag, "onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(tag, "onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(tag, "onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(tag, "onPause");
        JZYXSDK.getInstance().floatOnPause();
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(tag, "onResume");
        JZYXSDK.getInstance().floatOnResume();
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(tag, "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(tag, "onDestroy");
        System.gc();
        // The SDK view is removed before the static context is cleared, and getResId has no
        // context afterwards until onApplicationInit stores one again.
        JZYXSDK.getInstance().removeView();
        mContext = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(tag, "onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
        Log.i(tag, "onActivityResult");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void startActivity(Intent intent) {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
    }

    /**
     * The holder class is loaded on the first call, so the single instance is created lazily and
     * exactly once by JVM class initialisation.
     */
    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();

        private AdapterHolder() {
        }
    }

}
