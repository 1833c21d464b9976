/*
 * Repeats a task on the given Handler's thread at a fixed interval, starting either at once or
 * after one interval.
 */
package com.zensatra.sdk.utils;

import android.os.Handler;

/**
 * 在指定Handler上按固定间隔重复执行任务
 */
public class PollingUtil {

    private final Handler handler;

    public PollingUtil(Handler handler) {
        this.handler = handler;
    }

    /**
     * @param runnable       任务
     * @param interval       间隔（毫秒）
     * @param runImmediately 是否立即执行第一次，否则间隔后执行
     */
    public void startPolling(final Runnable runnable, final long interval, boolean runImmediately) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                runnable.run();
                // Reposting only after the run means each gap is measured from the end of the
                // previous run, and each startPolling call starts its own separate chain.
                handler.postDelayed(this, interval);
            }
        };
        if (runImmediately) {
            handler.post(task);
        } else {
            handler.postDelayed(task, interval);
        }
    }
}
