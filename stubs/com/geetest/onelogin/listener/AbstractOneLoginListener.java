// Stand-in for Geetest OneLogin's AbstractOneLoginListener: the result of requestToken, plus the auth
// page's events. The stand-in shows no auth page, so it only ever calls onResult; the others are
// no-ops for the overrides to call.
package com.geetest.onelogin.listener;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.onelogin.view.GTContainerWithLifecycle;
import com.geetest.onelogin.view.GTGifView;
import com.geetest.onelogin.view.GTVideoView;
import com.geetest.onelogin.view.LoadingImageView;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {

    /** status 200 with process_id, token and authcode; otherwise status, errorCode and msg. */
    public abstract void onResult(JSONObject result);

    public void onAuthActivityCreate(Activity activity) {
    }

    public void onAuthDialogCreate(Dialog dialog) {
    }

    public void onAuthDialogFocusChanged(Dialog dialog, boolean hasFocus) {
    }

    public void actionBeforeAuthDialogShow(Dialog dialog) {
    }

    public void actionAfterAuthDialogShow(Dialog dialog) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPrivacyCheckBoxClick(boolean isChecked) {
    }

    public void onRequestTokenSecurityPhone(String securityPhone) {
    }

    public void onAuthActivityViewInit(TextView numberTV, TextView sloganTV, TextView logBtnTV,
                                       TextView switchTV, TextView welcomeTV, TextView desensitizationTV,
                                       CheckBox agreementCheckBox, RelativeLayout navigationLayout,
                                       RelativeLayout logBtnLayout, RelativeLayout phoneNumLayout,
                                       RelativeLayout statementLayout, LinearLayout agreementLayout,
                                       RelativeLayout switchLayout, RelativeLayout cusAuthLayout,
                                       ImageView logoImageView, ImageView backImageView,
                                       LoadingImageView loadingAnimationView, GTGifView backgroundGifView,
                                       GTContainerWithLifecycle backgroundLifecycleContainer,
                                       GTVideoView backgroundVideoView, ImageView backgroundImageView,
                                       FrameLayout rootViewGroup) {
    }
}
