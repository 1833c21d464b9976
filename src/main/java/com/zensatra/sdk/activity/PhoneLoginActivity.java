/*
 * Phone account login screen for one number received from the previous screen, with a captcha tab
 * and a password tab. The tabs set type, which the confirm button reads to call either phoneLogin
 * or phonePwdLogin on JZLoginService. The captcha button asks the service to send an SMS code, and
 * startTimer and resetTimer run its countdown label. A static context field holds the live
 * instance, so a new instance finishes the old one and listeners can close it. Back goes to the
 * verify or input screen depending on the start type, carrying flag and phoneNumber along.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatra.sdk.common.CountTimer;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.Util;

/**
 * 手机号密码登录界面
 */
public class PhoneLoginActivity extends BaseActivity {
    /**
     * Underline shown under the captcha tab while that tab is selected; tabLinePwd is the
     * password-tab counterpart.
     */
    public LinearLayout tabLineCap;
    public LinearLayout tabLinePwd;

    /**
     * Origin tag from the "fromFlag" extra. It is passed unchanged to the screen that back opens.
     */
    public String flag;
    /**
     * Number from the intent, or an empty string when blank. It is shown in the tips line and sent
     * with every SMS and login request.
     */
    public String phoneNumber;

    public JZLoginService service;
    /**
     * The most recently created instance. onCreate finishes an older live instance before
     * replacing it, and onDestroy clears the field only if it still points at the screen being
     * destroyed.
     */
    public static PhoneLoginActivity context;

    /**
     * Selected tab. It stays PWD until the captcha tab is tapped.
     */
    public LoginType type;
    public Button captchabButton;
    /**
     * Kept so that resetTimer and onDestroy can cancel a running countdown.
     */
    public CountTimer countTimer;
    public TextView captchaTab;
    public TextView passwordTab;

    /**
     * 初始化UI
     */
    private void initUI() {
        //返回
        ImageButton btnBack = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (btnBack != null) {
            btnBack.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    startBackActivity();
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
                    // The cancel is reported and marked only when no user is logged in; the screen
                    // closes either way.
                    if (!JZUser.hasLogin()) {
                        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                        MarkHelper.getInstance().mark("sdk_close_pwd_window");
                    }
                    PhoneLoginActivity.context.finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        tabLinePwd = findViewById(Util.getResourceId("jzyx_phone_login_tab_pager_pwd", "id"));
        tabLineCap = findViewById(Util.getResourceId("jzyx_phone_login_tab_pager_cap", "id"));
        final LinearLayout pwdPage = findViewById(Util.getResourceId("jzyx_phone_login_with_pwd", "id"));
        final LinearLayout captchaPage = findViewById(Util.getResourceId("jzyx_phone_login_with_cap", "id"));

        //验证码登录
        captchaTab = findViewById(Util.getResourceId("jzyx_phone_login_captcha", "id"));
        if (captchaTab != null) {
            captchaTab.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Each tab switches four things together: type, the visible underline, the
                    // visible input page and the highlighted tab text. The two tab handlers mirror
                    // each other and must stay in step.
                    type = LoginType.CAP;
                    tabLinePwd.setVisibility(View.GONE);
                    tabLineCap.setVisibility(View.VISIBLE);
                    //
                    pwdPage.setVisibility(View.GONE);
                    captchaPage.setVisibility(View.VISIBLE);
                    //
                    captchaTab.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId("jzyx_new_check", "color")));
                    passwordTab.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId("jzyx_login_title", "color")));
                }

                @Override
                public void onFastClick() {

                }
            });
        }
        //密码登录
        passwordTab = findViewById(Util.getResourceId("jzyx_phone_login_pwd", "id"));
        if (passwordTab != null) {
            passwordTab.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    type = LoginType.PWD;
                    tabLinePwd.setVisibility(View.VISIBLE);
                    tabLineCap.setVisibility(View.GONE);
                    //
                    pwdPage.setVisibility(View.VISIBLE);
                    captchaPage.setVisibility(View.GONE);
                    //
                    captchaTab.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId("jzyx_login_title", "color")));
                    passwordTab.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId("jzyx_new_check", "color")));
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        //提示语
        TextView tvPhoneTips = findViewById(Util.getResourceId("jzyx_phone_will_check_phone", "id"));
        // The tips line is the resource text, then a fixed account label, then the number.
        String tips = Util.getText("jzyx_phone_will_check_phone") + "账号 : " + phoneNumber;
        tvPhoneTips.setText(tips);
        //输入框
        final EditText etCaptcha = findViewById(Util.getResourceId("jzyx_phone_login_captcha_et_captcha", "id"));
        final EditText etPwd = findViewById(Util.getResourceId("jzyx_phone_login_pwd_et_pwd", "id"));
        //
        ImageView passwordVisibility = findViewById(Util.getResourceId("jzyx_password_is_visible", "id"));
        if (passwordVisibility != null) {
            // passwordShowOrHideen receives the icon and the password field. It is called only
            // when the layout has the icon.
            passwordShowOrHideen(passwordVisibility, etPwd);
        }
        //验证码按钮
        captchabButton = findViewById(Util.getResourceId("jzyx_phone_login_captcha_btn_captcha", "id"));
        if (captchabButton != null) {
            captchabButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // The button is disabled before the request goes out, so repeated taps cannot
                    // send more codes. Only resetTimer enables it again.
                    captchabButton.setEnabled(false);
                    service.sendSmsCode(PhoneLoginActivity.this, phoneNumber, JZYXSDK.SMS_CODE_SEND_TYPE_LOGIN);
                }

                @Override
                public void onFastClick() {

                }
            });
        }
        //确认按钮
        Button btnSure = findViewById(Util.getResourceId("jzyx_phone_login_btn_sure", "id"));
        if (btnSure != null) {
            if ("onepass".equals(JZYXSDK.getInstance().getStartType())) {
                btnSure.setBackground(AppUtil.getButtonDrawable());
            }
            btnSure.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // The keyboard is hidden first. Then only the input of the selected tab is
                    // validated.
                    Util.hideSoftKeyboard(PhoneLoginActivity.this);
                    //
                    if (type == LoginType.CAP) {
                        // Spaces are removed from the captcha before the blank check.
                        String captcha = etCaptcha.getText().toString().replace(" ", "");
                        if (Util.isBlank(captcha)) {
                            Util.showToast(Util.getText("jzyx_captcha_error_blank"));
                            return;
                        }
                        service.phoneLogin(PhoneLoginActivity.this, phoneNumber, captcha);
                    } else {
                        // Spaces are also removed from the password. A password made only of
                        // spaces therefore counts as blank, and a password with inner spaces is
                        // sent without them.
                        String pwd = etPwd.getText().toString().replace(" ", "");
                        //密码不能为空
                        if (Util.isBlank(pwd)) {
                            Util.showToast(Util.getText("jzyx_pwd_blank"));
                            return;
                        }
                        //账户密码登录
                        service.phonePwdLogin(PhoneLoginActivity.this, phoneNumber, pwd);
                    }
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        TextView gotoCaptchaLogin = findViewById(Util.getResourceId("jzyx_phone_goto_captcha_login", "id"));
        if (gotoCaptchaLogin != null) {
            gotoCaptchaLogin.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {

                    MarkHelper.getInstance().mark("sdk_goto_vcode_login");
                    // Switches to the SMS verify login screen, passing the number with this screen
                    // as origin. It then finishes the instance held in the static field.
                    Intent intent = new Intent(PhoneLoginActivity.context, PhoneVerifyLoginActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("fromFlag", "PhoneLoginActivity");
                    extras.putString("phoneNumber", phoneNumber);
                    intent.putExtras(extras);
                    startActivity(intent);
                    PhoneLoginActivity.context.finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }
    }

    private void startBackActivity() {
        Intent intent = null;
        // The onepass, mobile and closedbeta start types return to the verify login screen; any
        // other type returns to the phone input screen. Both screens receive the original flag and
        // the number, so the input screen can prefill it.
        if ("onepass".equals(JZYXSDK.getInstance().getStartType()) || "mobile".equals(JZYXSDK.getInstance().getStartType()) || "closedbeta".equals(JZYXSDK.getInstance().getStartType())) {
            intent = new Intent(this, PhoneVerifyLoginActivity.class);
        } else {
            intent = new Intent(this, PhoneInputActivity.class);
        }
        Bundle extras = new Bundle();
        extras.putString("fromFlag", flag);
        extras.putString("phoneNumber", phoneNumber);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Reports a cancel unless a user is logged in, without the close mark, and finishes the
        // instance held in the static field.
        super.onBackPressed();
        if (!JZUser.hasLogin()) {
            JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
        }
        context.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the previous screen and is consumed, so onBackPressed does not also
        // report a cancel.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startBackActivity();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startTimer(long millisInFuture) {
        // The button stays disabled and turns black while counting. The countdown callback
        // rewrites its text on each tick.
        captchabButton.setEnabled(false);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId("jzyx_black", "color")));
        countTimer = new CountTimer(millisInFuture, Util.countDownInterval, new RequestListener() {
            @Override
            public void onResult(RequestResult result, String data) {
                if (RequestResult.JZYX_ACTION_RET_TIME_FINISH == result) {
                    resetTimer();
                } else {
                    // Any result other than finish carries the remaining time as milliseconds in
                    // text. Integer division truncates, so "59999" shows "59s". The finish result
                    // restores the button through resetTimer.
                    long seconds = Long.parseLong(data) / 1000;
                    String text = seconds + "s";
                    captchabButton.setText(text);
                }
            }
        });
        countTimer.start();
    }

    @Override
    public void resetTimer() {
        // countTimer is null if reset runs before any countdown has started. The button is enabled
        // with its default label either way.
        if (countTimer != null) {
            countTimer.cancel();
        }
        captchabButton.setEnabled(true);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId("jzyx_new_gray", "color")));
        captchabButton.setText(Util.getText("jzyx_phone_get_cap"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mobile, closedbeta and onepass share the password layout, and other start types get the
        // general one. initUI null-checks the buttons and tabs, so views missing from a layout are
        // skipped.
        boolean isMobile = "mobile".equals(JZYXSDK.getInstance().getStartType()) || "closedbeta".equals(JZYXSDK.getInstance().getStartType());
        if (isMobile || "onepass".equals(JZYXSDK.getInstance().getStartType())) {
            setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_phone_login_pwd", "layout"), null));
        } else {
            setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_phone_login", "layout"), null));
        }
        // Finishes a still-running earlier instance so two copies of this screen do not stack,
        // then takes over the static field.
        if (context != null && !context.isFinishing()) {//防止界面重复出现
            context.finish();
        }
        context = PhoneLoginActivity.this;

        //初始化service
        service = new JZLoginService();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            flag = extras.getString("fromFlag");
            phoneNumber = extras.getString("phoneNumber");
            if (Util.isBlank(phoneNumber)) {
                phoneNumber = "";
            }
        }
        // The password tab is the default selection; tapping the captcha tab changes it.
        type = LoginType.PWD;

        super.onCreate(savedInstanceState);

        //初始化UI
        initUI();
    }

    @Override
    public void onResume() {
        // The window mark is sent on every resume, not only on first display.
        super.onResume();
        //打点
        MarkHelper.getInstance().mark("sdk_pwd_login_window");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        // The show-login-view flag is cleared on every destroy, including when this screen
        // finishes to open another one. A running countdown stops, and the static field lets go
        // of this screen unless a newer one holds it.
        JZYXSDK.getInstance().setShowLoginView(false);
        if (countTimer != null) {
            countTimer.cancel();
        }
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    /**
     * Selects which input the confirm button reads: CAP reads the SMS code and PWD reads the
     * password.
     */
    public enum LoginType {
        CAP, PWD;
    }
}
