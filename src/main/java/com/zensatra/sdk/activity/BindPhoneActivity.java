/*
 * Runs the screen where a logged-in user binds a phone number to the account. The phone field is
 * reformatted while typing into space-separated groups, and those spaces are stripped again before
 * validation. The captcha button asks JZLoginService for a bind-type SMS code and stays disabled
 * until resetTimer re-enables it. startTimer and resetTimer drive the button's countdown state
 * through a CountTimer. Submit sends the phone, the code and the current user id to the service;
 * back navigation returns to UserCenterInfoActivity, and onDestroy clears the SDK's
 * show-login-view flag.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.zensatra.sdk.common.CountTimer;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

public class BindPhoneActivity extends BaseActivity {

    /**
     * Shared by the send-code click handler, startTimer and resetTimer, which all change its
     * enabled state, colour or text.
     */
    public Button captchabButton;
    public JZLoginService service;
    /**
     * Stays null until startTimer first runs, which is why resetTimer checks it before cancelling.
     */
    public CountTimer countTimer;

    public void onCreate(Bundle savedInstanceState) {
        // The content view and service are set up before super.onCreate, so both already exist
        // while the base class initialises.
        final View view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_bind_phone", "layout"), null);
        setContentView(view);
        service = new JZLoginService();
        super.onCreate(savedInstanceState);

        initUI();
    }

    private void initUI() {
        ImageButton imageButton = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (imageButton != null) {
            imageButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    startBackActivity();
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
                    finish();
                }

                @Override
                public void onFastClick() {
                }
            });
        }

        // Declared final because the text watcher and both click handlers capture it.
        final EditText phoneInput = findViewById(Util.getResourceId("jzyx_phone_input", "id"));
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //电话号码中间加空格
                String phone = s.toString().trim();
                String temp;
                int phoneLength = phone.length();
                if (phoneLength == 4) {
                    if (" ".equals(phone.substring(3))) {
                        temp = phone.substring(0, 3);
                        phoneInput.setText(temp);
                        phoneInput.setSelection(temp.length());
                    } else {
                        // Typing a fourth digit turns "1381" into "138 1". The setText call fires
                        // this watcher again, but the new trimmed length is 5, so no branch
                        // matches and the recursion stops.
                        temp = phone.substring(0, 3) + " " + phone.substring(3);
                        phoneInput.setText(temp);
                        phoneInput.setSelection(temp.length());
                    }
                } else if (phoneLength == 9) {
                    if (" ".equals(phone.substring(8))) {
                        temp = phone.substring(0, 8);
                        phoneInput.setText(temp);
                        phoneInput.setSelection(temp.length());
                    } else {
                        temp = phone.substring(0, 8) + " " + phone.substring(8);
                        phoneInput.setText(temp);
                        phoneInput.setSelection(temp.length());
                    }
                } else if (phoneLength < 3) {
                    // For short input, only the cursor is moved to the end and the text is left as
                    // it is.
                    phoneInput.setSelection(phone.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //发送验证码
        captchabButton = findViewById(Util.getResourceId("jzyx_phone_bind_btn_captcha", "id"));
        captchabButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                // The display spaces are removed first, so "138 1234 5678" is validated as 11
                // digits.
                String phone = phoneInput.getText().toString().replace(" ", "");
                if (Util.isBlank(phone)) {
                    Util.showToast(Util.getText("jzyx_phone_error_blank"));
                } else if (!Util.isValidPhone(phone)) {
                    Util.showToast(Util.getText("jzyx_phone_error_invalid"));
                } else {
                    // Disabled before the request so that repeated taps cannot send more codes;
                    // only resetTimer enables it again.
                    captchabButton.setEnabled(false);
                    service.sendSmsCode(BindPhoneActivity.this, phone, JZYXSDK.SMS_CODE_SEND_TYPE_BIND);
                }
            }

            @Override
            public void onFastClick() {

            }
        });

        final EditText captchaInput = findViewById(Util.getResourceId("jzyx_bind_phone_captcha_et", "id"));
        Button submitButton = findViewById(Util.getResourceId("jzyx_bind_phone_submit", "id"));
        submitButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                // Both fields are stripped of spaces, and all three checks must pass before the
                // bind request is sent with the logged-in user's id.
                String phone = phoneInput.getText().toString().replace(" ", "");
                String captcha = captchaInput.getText().toString().replace(" ", "");
                Util.hideSoftKeyboard(BindPhoneActivity.this);

                if (Util.isBlank(phone)) {
                    Util.showToast(Util.getText("jzyx_phone_error_blank"));
                } else if (!Util.isValidPhone(phone)) {
                    Util.showToast(Util.getText("jzyx_phone_error_invalid"));
                } else if (Util.isBlank(captcha)) {
                    Util.showToast(Util.getText("jzyx_captcha_error_blank"));
                } else {
                    service.commonAccountBindPhone(BindPhoneActivity.this, JZUser.getUserId(), phone, captcha);
                }
            }

            @Override
            public void onFastClick() {

            }
        });
    }

    /**
     * 返回个人中心
     */
    private void startBackActivity() {
        // Opens the user centre and finishes this screen, so the back button and the back key both
        // land in the same place.
        Intent intent = new Intent(this, UserCenterInfoActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first opens the user centre, and the event is then still passed to the
        // default key handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            startBackActivity();
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        // Runs however the screen is closed, so the show-login-view flag is cleared on every exit
        // path.
        JZYXSDK.getInstance().setShowLoginView(false);
        super.onDestroy();
    }

    @Override
    public void resetTimer() {
        if (countTimer != null) {
            countTimer.cancel();
        }
        captchabButton.setEnabled(true);
        captchabButton.setTextColor(ContextCompat.getColor(
                JZYXSDK.getInstance().context,
                Util.getResourceId("jzyx_new_gray", "color")
                ));
        captchabButton.setText(Util.getText("jzyx_phone_get_cap"));
    }


    @Override
    public void startTimer(long millisInFuture) {
        // Locks the button and switches it to black text for the whole countdown.
        captchabButton.setEnabled(false);
        captchabButton.setTextColor(ContextCompat.getColor(
                JZYXSDK.getInstance().context,
                Util.getResourceId("jzyx_black", "color")
        ));
        // The listener receives remaining milliseconds as a string on each tick, and a finish
        // result when the countdown ends.
        countTimer = new CountTimer(millisInFuture, Util.countDownInterval, new RequestListener() {
            @Override
            public void onResult(RequestResult result, String data) {
                if (RequestResult.JZYX_ACTION_RET_TIME_FINISH == result) {
                    resetTimer();
                } else {
                    // Whole seconds are shown, with the fraction dropped by integer division:
                    // "59999" displays as "59s".
                    captchabButton.setText(Long.parseLong(data) / 1000 + "s");
                }
            }
        });
        countTimer.start();
    }
}
