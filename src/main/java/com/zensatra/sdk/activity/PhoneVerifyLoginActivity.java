/*
 * Logs in or registers with only a phone number and an SMS code, with the mode taken from the op
 * extra: "reg" registers and any other value logs in. The first onResume asks JZLoginService for a
 * code, and startTimer and resetTimer then run the resend button's countdown through the shared
 * countTimer. Once six characters are typed, afterTextChanged validates the code and calls
 * phoneNewLogin, or in reg mode phoneRegNotPwd after the agreement box is ticked; ticking the box
 * later triggers the same registration. Back paths go to PhoneInputActivity when the SDK start
 * type is "onepass" and to StartActivity otherwise, and a link switches to PhoneLoginActivity.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.zensatra.sdk.utils.Util;

public class PhoneVerifyLoginActivity  extends BaseActivity {
    public String phoneNumber;

    public CountTimer countTimer;
    /**
     * A static pointer to the newest instance, used as the Context for service calls and for
     * finishing from listeners.
     */
    public static PhoneVerifyLoginActivity context;
    public EditText captchaText;
    public JZLoginService service;

    public Button captchabButton;
    /**
     * The mode flag from the extras. "reg" selects registration, and any other value, including
     * null when no extras arrive, selects login.
     */
    public String op;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        View view = this.getLayoutInflater().inflate(
                Util.getResourceId("jzyx_activity_phone_captcha_login", "layout"), null);
        setContentView(view);
        context = this;

        // When the bundle is missing, nothing here is assigned, and op stays null, which the
        // "reg".equals checks handle as login.
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            phoneNumber = bundle.getString("phoneNumber");
            if (Util.isBlank(phoneNumber)) {
                phoneNumber = "";
            }

            op = bundle.getString("op");
            // A blank op becomes "login", which behaves like any other non-"reg" value.
            if (Util.isBlank(op)) {
                op = "login";
            }
        }


        super.onCreate(savedInstanceState);
        // The service is created after super.onCreate but before initUI, whose listeners use it.
        service = new JZLoginService();
        initUI();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. The screen opened next depends on the SDK start type,
        // the same choice the back button makes.
        super.onBackPressed();
        if("onepass".equals(JZYXSDK.getInstance().getStartType())){
            Intent intent = new Intent(this,
                    PhoneInputActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }else{
            startBackActivity();
        }

    }

    /**
     * Opens StartActivity with the current number in the phoneNumber extra, then finishes this
     * screen.
     */
    private void startBackActivity() {
        Intent intent = new Intent(this,
                StartActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void initUI() {
        ImageButton backBtn = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (backBtn != null) {
            backBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onFastClick() {
                }

                @Override
                public void onSingleClick() {
                    if("onepass".equals(JZYXSDK.getInstance().getStartType())){
                        Intent intent = new Intent(PhoneVerifyLoginActivity.this,
                                PhoneInputActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("phoneNumber", phoneNumber);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }else{
                        startBackActivity();
                    }

                }
            });
        }

        ImageButton closeBtn = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    // A close while not logged in is reported to the login result listener as a
                    // cancel and marked; the window finishes in both cases.
                    if (!JZUser.hasLogin()) {
                        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL,
                                Util.getText("jzyx_login_cancel"));
                        MarkHelper.getInstance().mark("sdk_close_vcode_window");
                    }
                    context.finish();
                }
            });
        }

        TextView phoneText = findViewById(Util.getResourceId("jzyx_phone_will_check_phone", "id"));
        // The prompt and the number are joined with no separator.
        phoneText.setText(Util.getText("jzyx_phone_send_title") + phoneNumber);
        captchabButton = findViewById(Util.getResourceId("jzyx_phone_login_captcha_btn", "id"));
        captchaText = findViewById(Util.getResourceId("verfy_code", "id"));
        LinearLayout captchaLoginLayout = findViewById(Util.getResourceId("phone_cap_login_layout","id"));
        final CheckBox agreeCheckBox = findViewById(Util.getResourceId("jzyx_register_check", "id"));

        if(captchaLoginLayout != null){
            // When getHasPwd() returns 0, the layout is made INVISIBLE, which hides it while
            // keeping its space; any other value shows it.
            if(JZYXSDK.getInstance().getHasPwd() == 0){
                captchaLoginLayout.setVisibility(View.INVISIBLE);
            }else{
                captchaLoginLayout.setVisibility(View.VISIBLE);
            }
        }

        if (agreeCheckBox != null) {
            agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // In "reg" mode, ticking the agreement after a 6-character code is already
                    // typed submits registration at once. This saves typing the code again after
                    // the agreement toast.
                    if (isChecked && "reg".equals(op)) {
                        // Spaces are stripped before counting, so "123 456" counts as 6
                        // characters.
                        String captchaCode = captchaText.getText().toString().replace(" ", "");
                        if (captchaCode.length() == 6) {
                            service.phoneRegNotPwd(PhoneVerifyLoginActivity.context, phoneNumber, captchaCode);
                        }
                    }
                }
            });
        }

        TextView commonTextView = findViewById(Util.getResourceId("jzyx_phone_goto_common", "id"));
        if (commonTextView != null) {
            commonTextView.setOnClickListener(new CustomClickListener() {
                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    // Switches to PhoneLoginActivity with the number and a fromFlag naming this
                    // screen, then finishes this one.
                    MarkHelper.getInstance().mark("sdk_goto_pwd_login");
                    Intent intent = new Intent(PhoneVerifyLoginActivity.context,
                            PhoneLoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag", "PhoneVerifyLoginActivity");
                    bundle.putString("phoneNumber", phoneNumber);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    PhoneVerifyLoginActivity.context.finish();
                }
            });
        }

        if (captchaText != null) {
            captchaText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String captchaCode = s.toString();
                    // The length test uses the raw text, spaces included, and fires on every edit
                    // that leaves exactly six characters, so deleting and retyping one character
                    // submits again. A raw "12 345" passes this test but is then checked as
                    // "12345".
                    if (s.length() == 6) {
                        Util.hideKeyBoard(PhoneVerifyLoginActivity.context, captchaText);
                        captchaCode = captchaCode.replace(" ", "");
                        // A code that fails Util.isCaptchaCode gets the blank-code toast and
                        // nothing is sent.
                        if (!Util.isCaptchaCode(captchaCode)) {
                            Util.showToast(Util.getText("jzyx_captcha_error_blank"));
                            return;
                        }
                        MarkHelper.getInstance().mark("sdk_vcode_input_complete", captchaCode);
                        if ("reg".equals(op)) {
                            // In reg mode an unticked agreement stops here with a toast, and the
                            // checkbox listener submits once it is ticked. A layout without the
                            // checkbox skips this check.
                            if(agreeCheckBox != null && !agreeCheckBox.isChecked()){
                                Util.showToast(Util.getText("jzyx_agree_check_error_uncheck"));
                                return;
                            }
                            service.phoneRegNotPwd(PhoneVerifyLoginActivity.context, phoneNumber, captchaCode);
                        } else {
                            // Any non-reg op logs in with the number and the code.
                            service.phoneNewLogin(PhoneVerifyLoginActivity.context, phoneNumber, captchaCode);
                        }
                    }
                }
            });
        }

        captchabButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onFastClick() {
            }

            @Override
            public void onSingleClick() {
                // The button is disabled before sending so extra taps cannot request more codes,
                // and resetTimer is what enables it again. The SMS type follows op, matching the
                // first send in onResume.
                captchabButton.setEnabled(false);
                String phone = phoneNumber.replace(" ", "");
                MarkHelper.getInstance().mark("sdk_vcode_resend");
                if ("reg".equals(op)) {
                    service.sendSmsCode(PhoneVerifyLoginActivity.this, phone, JZYXSDK.SMS_CODE_SEND_TYPE_REGIST);
                } else {
                    service.sendSmsCode(PhoneVerifyLoginActivity.this, phone, JZYXSDK.SMS_CODE_SEND_TYPE_LOGIN);
                }
            }
        });

    }

    @Override
    public void startTimer(long millisInFuture) {
        // Nothing in this class calls this override. It starts the countdown: each tick's data is
        // read as milliseconds and shown as whole seconds, so "9500" shows "9s", and the finish
        // result hands over to resetTimer.
        captchabButton.setEnabled(false);
        captchabButton
                .setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util
                        .getResourceId("jzyx_red", "color")));

        countTimer = new CountTimer(millisInFuture, Util.countDownInterval,
                new RequestListener() {
                    @Override
                    public void onResult(RequestResult requestResult,
                                         String data) {
                        if (RequestResult.JZYX_ACTION_RET_TIME_FINISH == requestResult) {
                            resetTimer();
                        } else {
                            long lastTime =  Long.parseLong(data) / 1000;
                            captchabButton.setText( lastTime + "s");
                        }
                    }
                });
        countTimer.start();
    }

    @Override
    public void resetTimer() {
        // A missing timer is skipped. The button text becomes the resend label, and the colour
        // stays the same red used while counting.
        if (null != countTimer) {
            countTimer.cancel();
        }

        captchabButton.setEnabled(true);
        captchabButton
                .setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util
                        .getResourceId("jzyx_red", "color")));
        captchabButton.setText(Util.getText("jzyx_phone_captcha_resend"));
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A code is requested on resume until a countdown has started, so coming back to the
        // screen keeps the code already sent; the button stays disabled until the timer methods
        // change it.
        MarkHelper.getInstance().mark("sdk_vcode_login_window");
        // The number is sent as stored, without the space stripping that the resend button
        // applies.
        if (countTimer == null) {
            captchabButton.setEnabled(false);
            if ("reg".equals(op)) {
                service.sendSmsCode(this, phoneNumber, JZYXSDK.SMS_CODE_SEND_TYPE_REGIST);
            } else {
                service.sendSmsCode(this, phoneNumber, JZYXSDK.SMS_CODE_SEND_TYPE_LOGIN);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy stops further ticks from updating the button of a
        // destroyed screen.
        if (countTimer != null) {
            countTimer.cancel();
        }
        super.onDestroy();
    }
}
