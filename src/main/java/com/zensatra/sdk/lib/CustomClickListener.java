/*
 * Splits clicks by the time since the previous click: onClick compares SystemClock.elapsedRealtime
 * with the stored last time and calls one of the two subclass hooks.
 */
package com.zensatra.sdk.lib;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：距上一次点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击交给 onFastClick，其余交给 onSingleClick
 */
public abstract class CustomClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_DELAY_TIME = 500;

    // 初值保证第一次点击总是 onSingleClick（开机后不久 elapsedRealtime 也可能很小）
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        long last = lastClickTime;
        // The time is updated even on fast clicks, so tapping every 300 ms keeps going to
        // onFastClick. Only a pause of at least 500 ms sends the next click to onSingleClick.
        lastClickTime = now;
        if (now - last < MIN_CLICK_DELAY_TIME) {
            onFastClick();
        } else {
            onSingleClick();
        }
    }

    public abstract void onSingleClick();

    public abstract void onFastClick();
}
