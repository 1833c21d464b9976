/*
 * Runs the account-and-password login screen. The "fromFlag" extra names the screen that opened
 * this one, and the back button uses it to decide which screen to reopen. The links to phone
 * input, registration and password reset each pass "CommonLoginActivity" as their own fromFlag and
 * then finish this screen. Closing without a logged-in user reports a login-cancel result to the
 * SDK's login listener. The login button checks the fields and the agreement checkbox before
 * calling JZLoginService.commonLogin.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.HrefToWebView;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.Util;

public class CommonLoginActivity extends BaseActivity {

    /**
     * Holds the caller's screen name from the "fromFlag" extra; it stays null when the intent
     * carries no extras.
     */
    public String flag;

    public JZLoginService service;

    public CheckBox checkBox;

    public CommonLoginActivity() {

    }

    /**
     * The layout, flag and service are all set before super.onCreate, and initUI runs only after
     * it.
     */
    public void onCreate(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_common_login", "layout"), null);
        setContentView(view);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            flag = bundle.getString("fromFlag");
        }
        service = new JZLoginService();
        super.onCreate(savedInstanceState);
        // Records a mark event each time this screen is created.
        MarkHelper.getInstance()
                .mark("sdk_common_login_button");
        initUI();
    }

    private void initUI() {
        ImageButton imageButton = findViewById(Util.getResourceId("jzyx_window_back", "id"));

        if (imageButton != null) {
            imageButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Only "PhoneInputActivity" leads anywhere other than StartActivity; a blank
                    // flag, "StartActivity" and any unknown value all reopen StartActivity. The
                    // screen is finished in every case.
                    if (Util.isBlank(flag)) {
                        Intent intent = new Intent(CommonLoginActivity.this, StartActivity.class);
                        startActivity(intent);
                    } else if ("StartActivity".equals(flag)) {
                        Intent intent = new Intent(CommonLoginActivity.this, StartActivity.class);
                        startActivity(intent);
                    } else if ("PhoneInputActivity".equals(flag)) {
                        Intent intent = new Intent(CommonLoginActivity.this, PhoneInputActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(CommonLoginActivity.this, StartActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        ImageButton closeImageButton = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (closeImageButton != null) {
            closeImageButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // The cancel result is sent only when no user is logged in, so closing after a
                    // successful login reports nothing. The screen is finished either way.
                    if (!JZUser.hasLogin()) {
                        JZYXSDK.getInstance()
                                .getLoginResultListener()
                                .onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));

                    }
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        Button gotoPhoneButton = findViewById(Util.getResourceId("jzyx_phone_goto_phone", "id"));
        if (gotoPhoneButton != null) {
            gotoPhoneButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    Intent intent = new Intent(CommonLoginActivity.this, PhoneInputActivity.class);
                    Bundle bundle = new Bundle();
                    // Tagging the next screen with this name lets its own back button route back
                    // here.
                    bundle.putString("fromFlag", "CommonLoginActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        TextView registerTextView = findViewById(Util.getResourceId("jzyx_common_login_reg_common",
                "id"));

        if (registerTextView != null) {
            registerTextView.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    Intent intent = new Intent(CommonLoginActivity.this, CommonRegActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag", "CommonLoginActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        TextView forgetPasswordTextView = findViewById(Util.getResourceId("jzyx_common_login_forget_pwd",
                "id"));
        if (forgetPasswordTextView != null) {
            forgetPasswordTextView.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    Intent intent = new Intent(CommonLoginActivity.this, ForgetPwdActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag", "CommonLoginActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        checkBox = findViewById(Util.getResourceId("jzyx_common_login_check", "id"));
        // The label embeds two links, built from the protocol URL and the privacy URL for the SDK
        // context.
        String agreementHtml = "我已阅读并同意<a color=\"#999999\" href='"
                + AppUtil.getProtocolUrl(JZYXSDK.getInstance().context)
                + "'><span >用户协议</span></a>和<a href='"
                + AppUtil.getPrivacyUrl(JZYXSDK.getInstance().context)
                + "'><u>隐私政策</u></a>";

        checkBox.setText(agreementHtml);
        // LinkMovementMethod makes link spans in the checkbox text respond to taps. HrefToWebView
        // is then handed the checkbox and this activity.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
        new HrefToWebView().gotoWebProtocolView(this, checkBox);


        final EditText pwdInput = findViewById(Util.getResourceId("jzyx_common_pwd_input", "id"));
        final EditText accountInput = findViewById(Util.getResourceId("jzyx_common_login_input", "id"));
        ImageView imageView = findViewById(Util.getResourceId("jzyx_password_is_visible", "id"));
        // Hands the eye icon and the password field to the shared BaseActivity helper.
        passwordShowOrHideen(imageView, pwdInput);

        Button loginButton = findViewById(Util.getResourceId("jzyx_login_btn_login", "id"));
        loginButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                // Unlike registration, spaces are not stripped here, so the account and password
                // are sent exactly as typed.
                String account = accountInput.getText().toString();
                String pwd = pwdInput.getText().toString();
                Util.hideSoftKeyboard(CommonLoginActivity.this);

                // The checks run in order and stop at the first failure. Blank fields are rejected
                // first, then account length is checked against 6 to 50 inclusive (a 5-character
                // "abc12" fails, "abc123" passes), and only then the agreement box.
                if (Util.isBlank(account)) {
                    Util.showToast(Util.getText("jzyx_common_login_account_blank"));
                } else if (Util.isBlank(pwd)) {
                    Util.showToast(Util.getText("jzyx_common_login_pwd_blank"));
                } else if (!(account.length() >= 6 && account.length() <= 50)) {
                    Util.showToast(Util.getText("jzyx_login_and_fgt_account_len"));
                } else {
                    // Login is blocked only when the checkbox exists and is unchecked.
                    if (checkBox != null && !checkBox.isChecked()) {
                        Util.showToast(Util.getText("jzyx_common_reg_agree"));
                    } else {//同意协议
                        service.commonLogin(CommonLoginActivity.this, account, pwd);
                    }
                }
            }

            @Override
            public void onFastClick() {

            }
        });

        // When guest mode is off, the register link is hidden. INVISIBLE keeps its layout space,
        // so the other views do not shift.
        if (!JZYXSDK.getInstance().isShowGuest()) {
            if (registerTextView != null) {
                registerTextView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
