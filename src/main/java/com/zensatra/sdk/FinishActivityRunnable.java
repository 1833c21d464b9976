/*
 * Calls finish() on the activity given at construction whenever run, so closing it can be handed
 * off as a Runnable.
 */
package com.zensatra.sdk;

import android.app.Activity;

public final class FinishActivityRunnable implements Runnable{

    public final Activity activity;

    public FinishActivityRunnable(Activity act){
        this.activity = act;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
