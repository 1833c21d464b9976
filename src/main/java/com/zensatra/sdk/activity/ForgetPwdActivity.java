/*
 * Runs the first forgot-password step. After the layout is set and BaseActivity sizes the window,
 * it records the window as opened with MarkHelper and wires the buttons. Back reopens
 * CommonLoginActivity. Close and the system back key both report a cancelled login to the game's
 * listener when no user is logged in. The next button checks the account locally and then passes
 * it to JZLoginService.fogetCheckAccount.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

/**
 * 忘记密码，输入账号界面。Opened from CommonLoginActivity and by ForgetPwdCaptchaActivity's back
 * button; the account is checked by the server, which opens ForgetPwdCaptchaActivity when a phone
 * is bound to it.
 */
public class ForgetPwdActivity extends BaseActivity {

    public JZLoginService service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_forget_pwd", "layout"), null);
        setContentView(view);
        service = new JZLoginService();
        super.onCreate(savedInstanceState);
        // This mark is sent on every creation, including when the captcha screen's back button
        // reopens this one.
        MarkHelper.getInstance().mark("sdk_forget_window");
        initUI();
    }

    private void initUI() {
        ImageButton backButton = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (backButton != null) {
            backButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Back reports no cancel, because the login goes on in the login screen it
                    // opens.
                    Intent intent = new Intent(ForgetPwdActivity.this, CommonLoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        ImageButton closeButton = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (closeButton != null) {
            closeButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // With a user logged in, the screen closes quietly. Both the cancel result and
                    // the close mark are sent only in the logged-out case.
                    if (!JZUser.hasLogin()) {
                        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                        MarkHelper.getInstance().mark("sdk_close_forget_window");
                    }
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        final EditText accountInput = findViewById(Util.getResourceId("jzyx_forget_pwd_account_et", "id"));
        Button nextButton = findViewById(Util.getResourceId("jzyx_forget_pwd_next_setup", "id"));
        nextButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                // Spaces are removed as on the next screen, so every request carries the same
                // account string.
                String account = accountInput.getText().toString().replace(" ", "");
                Util.hideSoftKeyboard(ForgetPwdActivity.this);
                // Checks stop at the first failure: a blank account, then a length outside 6 to
                // 50. A 5-character account shows the length toast and sends nothing.
                if (Util.isBlank(account)) {
                    Util.showToast(Util.getText("jzyx_common_login_account_blank"));
                } else if (!(account.length() >= 6 && account.length() <= 50)) {
                    Util.showToast(Util.getText("jzyx_login_and_fgt_account_len"));
                } else {
                    service.fogetCheckAccount(ForgetPwdActivity.this, account);
                }
            }

            @Override
            public void onFastClick() {

            }
        });
    }

    //系统返回键的返回回调
    @Override
    public void onBackPressed() {
        // Unlike the close button, the back key records no close mark.
        if (!JZUser.hasLogin()) {
            JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
        }
        // super finishes the screen only after the cancel has been reported.
        super.onBackPressed();
    }
}
