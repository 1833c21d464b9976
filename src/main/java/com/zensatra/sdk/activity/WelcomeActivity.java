/*
 * A welcome screen that shows a greeting with the login code and closes itself when a 1600 ms
 * CountTimer finishes. The static context field tracks the newest instance: a new one finishes any
 * earlier instance still on screen, and back navigation finishes whichever instance context points
 * to. finish() plays the theme's activity-close animations, whose resource ids onCreate reads from
 * the window animation style, and onDestroy clears the SDK's login-view flag and cancels the
 * timer.
 */
package com.zensatra.sdk.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zensatra.sdk.common.CountTimer;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

public class WelcomeActivity extends BaseActivity {
    public CountTimer countTimer;

    /**
     * Static reference to the newest instance, replaced in each onCreate and not cleared on
     * destroy.
     */
    public static WelcomeActivity context;
    public int activityCloseEnterAnimation;

    public int activityCloseExitAnimation;

    @Override
    public void finish() {
        super.finish();
        // Both ids are 0 when the theme defines no close animations, and Android treats 0 as no
        // animation.
        overridePendingTransition(activityCloseEnterAnimation,
                activityCloseExitAnimation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also finishes the instance held in context, which may be newer than this one.
        context.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        int layoutId = Util.getResourceId("jzyx_activity_welcome", "layout");
        LayoutInflater inflater = this.getLayoutInflater();
        View layoutView = inflater.inflate(layoutId, null);
        setContentView(layoutView);

        // An older welcome screen that is still open is finished with the jzyx close animation
        // before this instance takes the static slot.
        if (WelcomeActivity.context != null && !WelcomeActivity.context.isFinishing()) {
            WelcomeActivity.context.finish();
            overridePendingTransition(Util.getResourceId("jzyx_welcome_activity_close","anim"), 0);
        }
        WelcomeActivity.context = this;

        countTimer = new CountTimer(1600, Util.countDownInterval, new RequestListener() {
            @Override
            public void onResult(RequestResult result, String resultContent) {

                if (RequestResult.JZYX_ACTION_RET_TIME_FINISH == result) {
                    //倒计时结束
                    finish();
                }
            }
        });
        countTimer.start();

        String tipString = Util.getText("jzyx_welcome_content_title");
        TextView textView = findViewById(Util.getResourceId("jzyx_welcome_content_tw", "id"));
        textView.setText(String.format(tipString, JZUser.getLoginCode()));

        int[] sysAttr = new int[]{
                android.R.attr.windowAnimationStyle
        };
        // Two lookups: first the theme's windowAnimationStyle resource, then the close-animation
        // attributes inside that style, each defaulting to 0; ta is recycled after each read.
        TypedArray ta = getTheme().obtainStyledAttributes(sysAttr);
        int windowAnimationStyleResId = ta.getResourceId(0, 0);
        ta.recycle();

        ta = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[]{
                        android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation
                });
        activityCloseEnterAnimation = ta.getResourceId(0, 0);
        activityCloseExitAnimation = ta.getResourceId(1, 0);
        ta.recycle();


    }

    @Override
    public void onDestroy() {

        // Cleared before super.onDestroy however the screen closes: by the timer, by back, or when
        // a newer instance replaces it.
        JZYXSDK.getInstance().setShowLoginView(false);


        super.onDestroy();
        if(null != countTimer) {
            countTimer.cancel();
        }
    }


}
