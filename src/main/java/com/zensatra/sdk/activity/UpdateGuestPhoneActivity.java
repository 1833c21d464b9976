/*
 * Lets a guest account bind the phone number passed in as the "loginCode" extra. It shows the
 * number, requests an SMS code for it, checks the password and code the user types, and submits
 * them through JZLoginService with the current user id. The send button is disabled as soon as a
 * code is requested; startTimer and resetTimer then run a countdown label on that same button and
 * enable it again when the countdown ends. The back button reopens UpdateGuestActivity with the
 * number and, when set, the SDK flag, then finishes this screen.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatra.sdk.common.CountTimer;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.PassWordUtil;
import com.zensatra.sdk.utils.Util;

public class UpdateGuestPhoneActivity extends BaseActivity {
    public JZLoginService service;
    /**
     * Overwritten from JZYXSDK in onCreate, so the initial "off" only holds until then.
     */
    public String certification = "off";//查询绑定状态
    public String loginCode = "";//绑定手机
    /**
     * Set in onCreate when the "bindFlag" extra equals "jzyxsdk", and sent back out as that same
     * extra by the back button.
     */
    public boolean isSDKInterface = false;//是否是SDK接口调用
    /**
     * Kept as a field because the send-code handler, startTimer and resetTimer all change its
     * enabled state, colour and text.
     */
    public Button captchabButton;
    /**
     * Only the latest countdown is kept; resetTimer cancels it before restoring the button.
     */
    public CountTimer countTimer;


    private void initUI() {
        ImageButton backBtn = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (null != backBtn) {
            backBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Rebuilds the extras UpdateGuestActivity reads, including this class name as
                    // "fromFlag", and finishes so this screen is not left underneath.
                    Intent intent = new Intent(UpdateGuestPhoneActivity.this,UpdateGuestActivity.class);
                    Bundle bundle = new Bundle();
                    if (isSDKInterface) {
                        bundle.putString("bindFlag","jzyxsdk");
                    }
                    bundle.putString("fromFlag", "UpdateGuestPhoneActivity");
                    bundle.putString("loginCode",loginCode);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        ImageButton colseBtn = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (null != colseBtn) {
            colseBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        TextView textView = findViewById(Util.getResourceId("jzyx_phone_will_check_phone", "id"));
        String tip = Util.getText("jzyx_phone_will_check_phone");
        textView.setText(tip + "：" + loginCode);

        captchabButton = findViewById(Util.getResourceId("jzyx_guest_bind_phone_cap", "id"));
        captchabButton.setOnClickListener(new CustomClickListener() {

            @Override
            public void onSingleClick() {

                // Spaces are stripped before validation, so a value such as "12 34" is checked as
                // "1234".
                String account = loginCode.replace(" ", "");
                if (Util.isBlank(account)) {
                    Util.showToast(Util.getText("jzyx_phone_login_error_blank"));
                } else if (!Util.isValidPhone(account)) {
                    Util.showToast(Util.getText("jzyx_phone_login_error_invalid"));
                } else {
                    // Disabled before the request so repeated taps cannot send a second code;
                    // within this class only resetTimer enables it again.
                    captchabButton.setEnabled(false);
                    service.sendUpgradeSmsCode(UpdateGuestPhoneActivity.this, account, JZYXSDK.SMS_CODE_SEND_TYPE_BIND);
                }
            }

            @Override
            public void onFastClick() {

            }
        });

        final EditText passwordEdit = findViewById(Util.getResourceId("jzyx_guest_bind_phone_pwd", "id"));
        ImageView passwordVisible = findViewById(Util.getResourceId("jzyx_password_is_visible", "id"));

        passwordShowOrHideen(passwordVisible, passwordEdit);

        final EditText captchabEditText = findViewById(Util.getResourceId("jzyx_guest_bind_captcha", "id"));

        Button bindBtn = findViewById(Util.getResourceId("jzyx_bind_reg_submit", "id"));
        bindBtn.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                Util.hideSoftKeyboard(UpdateGuestPhoneActivity.this);
                String account = loginCode.replace(" ", "");
                String password = passwordEdit.getText().toString().replace(" ", "");
                String captcha = captchabEditText.getText().toString().replace(" ", "");
                // Checks run in a fixed order and only the first failure is shown: with a filled
                // captcha and password "abc", the length check stops it and shows
                // jzyx_common_reg_pwd_tips, before the account-equality or character-pattern rules
                // are tried.
                if (Util.isBlank(account)) {
                    Util.showToast(Util.getText("jzyx_phone_login_error_blank"));
                } else if (Util.isBlank(captcha)) {
                    Util.showToast(Util.getText("jzyx_captcha_error_blank"));
                } else if (Util.isBlank(password)) {
                    Util.showToast(Util.getText("jzyx_common_reg_pwd_blank"));
                } else if (password.length() < 6) {
                    Util.showToast(Util.getText("jzyx_common_reg_pwd_tips"));
                } else if (account.equals(password)) {
                    // 账号密码相同
                    Util.showToast(Util.getText("jzyx_account_eq_pwd"));
                } else if(PassWordUtil.check_numl(password)) {
                    // 连续字符
                    Util.logD("连续字符");
                    Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                }else if(PassWordUtil.same(password)){
                    // 相同字符
                    Util.logD("相同字符");
                    Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                }else if (account.length() < 6) {
                    // 最小需是6位
                    Util.showToast(Util.getText("jzyx_common_reg_account_tips"));
                } else {

                    // Sends the stripped number, password and code with JZUser's current user id;
                    // this handler does nothing further after the call.
                    service.guestRegBindPhone(UpdateGuestPhoneActivity.this, account, password, captcha, JZUser.getUserId());

                }
            }

            @Override
            public void onFastClick() {
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout is set and the extras read before super.onCreate; initUI runs last because it
        // shows loginCode and its handlers call service.
        LayoutInflater inflater = this.getLayoutInflater();
        int layoutId;
        View layoutView;
        layoutId = Util.getResourceId("jzyx_activity_update_guest_phone", "layout");
        layoutView = inflater.inflate(layoutId, null);
        setContentView(layoutView);

        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            String bindFlag = bundle.getString("bindFlag");
            if ("jzyxsdk".equals(bindFlag)) {
                isSDKInterface = true;
            }
            loginCode = bundle.getString("loginCode");
        }


        super.onCreate(savedInstanceState);

        certification = JZYXSDK.getInstance().getCertification();
        service = new JZLoginService();

        initUI();


    }

    @Override
    public void resetTimer() {
        if (countTimer != null) {
            countTimer.cancel();
        }
        captchabButton.setEnabled(true);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId("jzyx_new_gray", "color")));
        captchabButton.setText(Util.getText("jzyx_phone_get_cap"));
    }

    @Override
    public void startTimer(long time) {
        captchabButton.setEnabled(false);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId("jzyx_black", "color")));
        countTimer = new CountTimer(time, Util.countDownInterval, new RequestListener() {
            @Override
            public void onResult(RequestResult result, String resultContent) {
                if (RequestResult.JZYX_ACTION_RET_TIME_FINISH == result) {
                    //倒计时结束
                    resetTimer();
                } else {
                    // Integer division truncates, so 59500 remaining becomes "59s".
                    long remaining = Long.parseLong(resultContent);
                    String text = remaining / 1000 + "s";
                    captchabButton.setText(text);
                }
            }
        });
        countTimer.start();
    }

}
