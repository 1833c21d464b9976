/*
 * Runs the account registration screen. The "fromFlag" extra names the screen that opened this
 * one, and the back button uses it to choose which screen to return to. The close button reports a
 * login cancel when no user is logged in, and a link switches to phone input. The submit button
 * checks the account, the password rules and the agreement checkbox in a fixed order before
 * calling JZLoginService.commonRegist.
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

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.HrefToWebView;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.PassWordUtil;
import com.zensatra.sdk.utils.Util;

public class CommonRegActivity extends BaseActivity {

    public JZLoginService service;

    /**
     * Holds the caller's screen name from the "fromFlag" extra; it stays null when there are no
     * extras.
     */
    public String flag;

    public CommonRegActivity() {

    }

    public void onCreate(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_common_reg", "layout"), null);
        setContentView(view);



        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            flag = bundle.getString("fromFlag");
        }

        service = new JZLoginService();
        super.onCreate(savedInstanceState);

        initUI();


    }

    private void initUI() {
        //返回上一个页面
        ImageButton imageButton = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (imageButton != null) {
            imageButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // A blank flag or "CommonLoginActivity" returns to the login screen.
                    // "PhoneLoginActivity" reopens that screen and tags it with this screen's
                    // name, and any other value falls back to StartActivity. The screen is
                    // finished in every case.
                    if (Util.isBlank(flag)) {
                        Intent intent = new Intent(CommonRegActivity.this, CommonLoginActivity.class);
                        startActivity(intent);
                    } else if ("CommonLoginActivity".equals(flag)) {
                        Intent intent = new Intent(CommonRegActivity.this, CommonLoginActivity.class);
                        startActivity(intent);
                    } else if ("PhoneLoginActivity".equals(flag)) {
                        Intent intent = new Intent(CommonRegActivity.this, PhoneLoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("fromFlag", "CommonRegActivity");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(CommonRegActivity.this, StartActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        //关闭当前页面
        ImageButton closeImageButton = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (closeImageButton != null) {
            closeImageButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // The cancel result is sent only when no user is logged in, but the screen
                    // closes regardless.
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
                    Intent intent = new Intent(CommonRegActivity.this, PhoneInputActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes this screen's name so that the phone-input screen can route back to
                    // registration.
                    bundle.putString("fromFlag", "CommonRegActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        // Declared final because the submit handler reads its checked state.
        final CheckBox checkBox = findViewById(Util.getResourceId("jzyx_register_check", "id"));
        String agreementHtml = "我已阅读并同意<a color=\"#999999\" href='"
                + AppUtil.getProtocolUrl(JZYXSDK.getInstance().context)
                + "'><span >用户协议</span></a>和<a href='"
                + AppUtil.getPrivacyUrl(JZYXSDK.getInstance().context)
                + "'><u>隐私政策</u></a>";



        // The label carries the protocol and privacy links. LinkMovementMethod lets those links
        // take taps, and HrefToWebView receives the checkbox.
        checkBox.setText(agreementHtml);
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());

        new HrefToWebView().gotoWebProtocolView(this, checkBox);


        //密码输入框
        final EditText pwdInput = findViewById(Util.getResourceId("jzyx_common_reg_pwd", "id"));
        //用户名输入框
        final EditText accountInput = findViewById(Util.getResourceId("jzyx_common_reg_account", "id"));
        ImageView imageView = findViewById(Util.getResourceId("jzyx_password_is_visible", "id"));
        passwordShowOrHideen(imageView, pwdInput);

        //完成按钮
        Button nextButton = findViewById(Util.getResourceId("jzyx_phone_next_setup", "id"));
        nextButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                Util.hideSoftKeyboard(CommonRegActivity.this);
                // All spaces are removed before any check, so "ab cdef" is validated as "abcdef",
                // which has length 6 and passes.
                String pwd = pwdInput.getText().toString().replace(" ", "");
                String account = accountInput.getText().toString().replace(" ", "");

                // Each check stops at its first failure and shows one toast. The order is: account
                // blank, account length 6 to 20, password blank, password length 6 to 32, account
                // equal to password, then the two PassWordUtil rules.
                if (Util.isBlank(account)) {//用户名为空
                    Util.showToast(Util.getText("jzyx_account_blank"));
                } else if (!(account.length() >= 6 && account.length() <= 20)) {//用户名长度不合法
                    Util.showToast(Util.getText("jzyx_account_len_invalid"));
                } else {
                    if (Util.isBlank(pwd)) {//密码为空
                        Util.showToast(Util.getText("jzyx_pwd_blank"));
                    } else if (!(pwd.length() >= 6 && pwd.length() <= 32)) {//密码长度不合法
                        Util.showToast(Util.getText("jzyx_pwd_len_invalid"));
                    } else if (account.equals(pwd)) {
                        Util.showToast(Util.getText("jzyx_account_eq_pwd"));
                    } else if (PassWordUtil.check_numl(pwd)) {
                        Util.logD("连续字符");
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                    } else if (PassWordUtil.same(pwd)) {
                        Util.logD("相同字符");
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                    } else {//注册
                        // The agreement is checked last, so any field error is shown before the
                        // reminder to accept the terms.
                        boolean checked = checkBox.isChecked();
                        if (!checked) {
                            Util.showToast(Util.getText("jzyx_common_reg_agree"));
                        } else {
                            service.commonRegist(CommonRegActivity.this, account, pwd);
                        }
                    }
                }
            }

            @Override
            public void onFastClick() {

            }
        });
    }
}
