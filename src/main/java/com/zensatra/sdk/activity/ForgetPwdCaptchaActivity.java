/*
 * Second step of password recovery: shows the bound phone and account passed in by the launching
 * intent, sends a reset code for that account on request, and submits the code with a new password
 * through a JZLoginService. onCreate reads loginCode and phoneNum and creates the service, then
 * calls initUI, which reads both fields at once and uses the service on click, so that order must
 * hold. The captcha button and its countdown are shared state: a tap disables the button,
 * startTimer keeps it disabled while counting down, and resetTimer cancels the timer and enables
 * it again.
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
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.PassWordUtil;
import com.zensatra.sdk.utils.Util;

/**
 * 忘记密码，验证码界面
 *
 */
public class ForgetPwdCaptchaActivity extends BaseActivity {
    /**
     * Created in onCreate before initUI; both the code request and the password reset go through
     * this instance.
     */
    public JZLoginService service;
    /**
     * Account taken from the loginCode extra; spaces are stripped before it is sent or compared
     * with the new password.
     */
    public String loginCode;
    public String phoneNum;
    public Button captchabButton;
    /**
     * Null until the first startTimer call; resetTimer checks for null so it can run before any
     * countdown exists.
     */
    public CountTimer countTimer;

    private void initUI() {
        TextView tv_phone_show = findViewById(Util.getResourceId("jzyx_forget_phone_show_id", "id"));
        TextView tv_account_show = findViewById(Util.getResourceId("jzyx_forget_account_show_id", "id"));
        tv_phone_show.setText(Util.getText("jzyx_forget_bind_phone") + "：" + phoneNum);
        tv_account_show.setText(Util.getText("jzyx_login_code_title") + "：" + loginCode);

        ImageButton btnBack = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (btnBack != null) {
            // Goes back to ForgetPwdActivity with fromFlag set to ForgetPwdCaptchaActivity, then
            // finishes this screen; unlike close and the system back key, this path reports no
            // login cancel.
            btnBack.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    Intent intent = new Intent(ForgetPwdCaptchaActivity.this, ForgetPwdActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag", "ForgetPwdCaptchaActivity");
                    intent.putExtras(bundle);

                    ForgetPwdCaptchaActivity.this.startActivity(intent);
                    ForgetPwdCaptchaActivity.this.finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }
        ImageButton btnClose = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (btnClose != null) {
            btnClose.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Reports a cancel to the login listener only when no user is logged in, so
                    // closing during an active session stays silent.
                    if (!JZUser.hasLogin()) {
                        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                    }
                    ForgetPwdCaptchaActivity.this.finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }
        captchabButton = findViewById(Util.getResourceId("jzyx_phone_login_captcha_btn_captcha","id"));
        captchabButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                // Disabled before the request so repeated taps cannot send several codes; only
                // resetTimer enables it again.
                captchabButton.setEnabled(false);
                String account = loginCode.replace(" ", "");
                service.fpCodeSend(ForgetPwdCaptchaActivity.this, account, "phone");
            }

            @Override
            public void onFastClick() {

            }
        });

        //验证码
        final EditText captchaEdit = findViewById(Util.getResourceId("jzyx_forget_pwd_captcha_et", "id"));
        //下一步按钮
        Button nextButton = findViewById(Util.getResourceId("jzyx_forget_pwd_next_setup", "id"));
        //修改新密码输入框
        final EditText passwordEdit = findViewById(Util.getResourceId("jzyx_forget_reset_pwd", "id"));

        ImageView show_pwd = findViewById(Util.getResourceId("jzyx_password_is_visible", "id"));
        passwordShowOrHideen(show_pwd,passwordEdit);

        if (nextButton != null) {
            nextButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // The checks below run in order and only the first failure is shown. Spaces
                    // are removed from every input first, so "abc 123" is checked as "abc123",
                    // which passes the length rule.
                    String account = loginCode.replace(" ", "");
                    String verifyCode = captchaEdit.getText().toString().replace(" ", "");
                    Util.hideSoftKeyboard(ForgetPwdCaptchaActivity.this);
                    String newPwd = passwordEdit.getText().toString().replace(" ", "");
                    if(Util.isBlank(verifyCode)){
                        Util.showToast(Util.getText("jzyx_captcha_error_blank"));
                    }else if(Util.isBlank(newPwd)){
                        Util.showToast(Util.getText("jzyx_new_pwd_blank"));
                    }else if(newPwd.length() < 6 || newPwd.length() > 32){
                        Util.showToast(Util.getText("jzyx_pwd_len_invalid"));
                    }else if(account.equals(newPwd)){
                        Util.showToast(Util.getText("jzyx_account_eq_pwd"));
                    }else if(PassWordUtil.check_numl(newPwd)){
                        Util.logD("连续字符");
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                    }else if(PassWordUtil.same(newPwd)){
                        Util.logD("相同字符");
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                    }else{
                        // Reached only when every local rule passes; the service receives the
                        // space-free account, password and code.
                        service.fpResetPassword(ForgetPwdCaptchaActivity.this, account, newPwd, verifyCode);
                    }
                }

                @Override
                public void onFastClick() {

                }
            });
        }
    }

    //系统返回键的返回回调
    @Override
    public void onBackPressed() {
        // Same cancel report as the close button, then the inherited back handling runs.
        if(!JZUser.hasLogin()){
            JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int layoutId = Util.getResourceId("jzyx_activity_forget_pwd_captcha", "layout");
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(layoutId, null);
        setContentView(contentView);

        // Without extras, loginCode and phoneNum stay null; initUI then shows "null" in both
        // labels, and the click handlers call replace on loginCode.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            loginCode = bundle.getString("loginCode");
            phoneNum = bundle.getString("phoneNum");
        }
        super.onCreate(savedInstanceState);

        // Created after the fields are read and before initUI.
        service = new JZLoginService();
        initUI();
    }
    @Override
    public void resetTimer() {
        if (countTimer != null) {
            countTimer.cancel();
        }
        // Gray text and the get-code label show the button as usable again.
        captchabButton.setEnabled(true);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId("jzyx_new_gray","color")));
        captchabButton.setText(Util.getText("jzyx_phone_get_cap"));
    }

    @Override
    public void startTimer(long millisInFuture) {
        captchabButton.setEnabled(false);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context,Util.getResourceId("jzyx_black","color")));
        // Each tick's data is parsed as milliseconds and divided as an integer, so "59999" shows
        // as "59s". The finish result restores the button through resetTimer.
        countTimer = new CountTimer(millisInFuture, Util.countDownInterval, new RequestListener() {
            @Override
            public void onResult(RequestResult result, String data) {
                if (RequestResult.JZYX_ACTION_RET_TIME_FINISH == result) {
                    resetTimer();
                } else {
                    long second = Long.parseLong(data) / 1000;
                    captchabButton.setText(second + "s");
                }
            }
        });
        countTimer.start();
    }
}
