/*
 * Shows the SMS-code step of phone login for a number supplied by the caller. Each show() sends a
 * code request through the login service and passes this dialog along with it. startTimer and
 * resetTimer, overrides of the base dialog, run a countdown on the resend button and then restore
 * it. Typing a six-character code logs in automatically, and the resend button asks for another
 * code. Links lead back to number entry or on to PhonePwdLoginDialog with the same number. Closing
 * while nobody is logged in reports a cancelled login to the SDK's login result listener.
 */
package com.zensatra.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

public class PhoneVerifyLoginDialog extends BaseJZDialog implements View.OnClickListener {
    public final Context context;
    /**
     * Must be set before the first show(), because that call builds the title in onCreate and
     * sends a code to this number.
     */
    public String phoneNumber;
    public JZLoginService service;
    /**
     * Assigned in initUI; show() and both timer methods use it, so onCreate must have run first.
     */
    public Button captchabButton;
    /**
     * Holds the running countdown so resetTimer can cancel it; stays null until startTimer is
     * first called.
     */
    public CountTimer countTimer;
    public EditText captchaText;

    public PhoneVerifyLoginDialog(Context context) {
        super(context);
        this.context = context;

    }

    private void initUI() {
        // The back arrow returns to number entry, handing the same number to that dialog.
        ImageButton vReturn = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (vReturn != null) {
            vReturn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    PhoneInputDialog phoneInputDialog = new PhoneInputDialog(context);
                    phoneInputDialog.setPhoneNumber(phoneNumber);
                    phoneInputDialog.show();
                    PhoneVerifyLoginDialog.this.dismiss();
                }

                @Override
                public void onFastClick() {
                }
            });
        }
        ImageButton closeWindow = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (closeWindow != null) {
            closeWindow.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // As in password login, a cancel is reported only when no user is logged in.
                    if (!JZUser.hasLogin()) {
                        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                        MarkHelper.getInstance().mark("sdk_login_cancel", "sdk_close_vcode_window");
                    }
                    dismiss();
                }

                @Override
                public void onFastClick() {
                }
            });
        }
        TextView sendSmsTipTitle = findViewById(Util.getResourceId("jzyx_phone_will_check_phone", "id"));
        // The title is the resource text directly followed by the number, with no separator added
        // here.
        sendSmsTipTitle.setText(Util.getText("jzyx_phone_send_title") + this.phoneNumber);
        captchabButton = findViewById(Util.getResourceId("jzyx_phone_login_captcha_btn", "id"));
        captchaText = findViewById(Util.getResourceId("verfy_code", "id"));
        LinearLayout phone_cap_login_layout = findViewById(Util.getResourceId("phone_cap_login_layout", "id"));
        if (phone_cap_login_layout != null) {
            // A hasPwd of 0 hides this layout with INVISIBLE, so it still takes up its space; any
            // other value shows it.
            int hasPwd = JZYXSDK.getInstance().getHasPwd();
            if (hasPwd == 0) {
                phone_cap_login_layout.setVisibility(View.INVISIBLE);
            } else {
                phone_cap_login_layout.setVisibility(View.VISIBLE);
            }
        }
        final TextView gotoCommon = findViewById(Util.getResourceId("jzyx_phone_goto_common", "id"));
        if (gotoCommon != null) {
            gotoCommon.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    PhonePwdLoginDialog phonePwdLoginDialog = new PhonePwdLoginDialog(context);
                    phonePwdLoginDialog.setPhoneNumber(phoneNumber);
                    phonePwdLoginDialog.show();
                    PhoneVerifyLoginDialog.this.dismiss();
                }

                @Override
                public void onFastClick() {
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
                public void afterTextChanged(Editable editable) {
                    // The length test runs on the raw text before spaces are stripped, so "12 456"
                    // passes it and is checked as the five-character "12456". It fires whenever
                    // the length becomes exactly 6, including when a seventh character is deleted.
                    String captcha = editable.toString();
                    // Log in automatically once the full 6-character code has been entered
                    if (editable.length() == 6) {
                        Util.hideKeyBoard(context, captchaText);
                        captcha = captcha.replace(" ", "");
                        // Only a string accepted by Util.isCaptchaCode is sent to the login
                        // service with the number; anything else gets an error toast, and the
                        // field keeps its text.
                        if (Util.isCaptchaCode(captcha)) {
                            MarkHelper.getInstance().mark("sdk_vcode_input_complete", captcha);
                            service.phoneNewLoginDialog(context, PhoneVerifyLoginDialog.this, phoneNumber, captcha);
                        } else {
                            Util.showToast(Util.getText("jzyx_captcha_error_blank"));
                        }
                    }
                }
            });
        }
        captchabButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                // The button stays disabled until resetTimer re-enables it, so it cannot send
                // again in the meantime.
                captchabButton.setEnabled(false);
                String phone = phoneNumber;
                // Spaces are stripped from the number for this resend, so "12 34" is sent as
                // "1234"; the request in show() uses the stored number as it is.
                phone = phone.replace(" ", "");
                MarkHelper.getInstance().mark("sdk_vcode_resend");
                service.sendSmsCodeDialog(context, PhoneVerifyLoginDialog.this, phone, JZYXSDK.SMS_CODE_SEND_ACCOUNT);
            }

            @Override
            public void onFastClick() {
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // super.show() must come first: on the first show it runs onCreate, which creates the
        // captchabButton and service used on the next lines.
        captchabButton.setEnabled(false);
        MarkHelper.getInstance().mark("sdk_vcode_login_window");
        // A code is requested every time the dialog is shown, not only when it is created.
        service.sendSmsCodeDialog(context, this, phoneNumber, JZYXSDK.SMS_CODE_SEND_ACCOUNT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PhoneInputDialog phoneInputDialog = new PhoneInputDialog(context);
        phoneInputDialog.setPhoneNumber(phoneNumber);
        phoneInputDialog.show();
        PhoneVerifyLoginDialog.this.dismiss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View contentView = layoutInflater.inflate(Util.getResourceId("jzyx_activity_phone_captcha_login", "layout"), null);
        setContentView(contentView);
        super.onCreate(savedInstanceState);
        // The service is created after the base onCreate but before initUI, whose listeners use
        // it.
        service = new JZLoginService();
        initUI();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    @Override
    public void startTimer(long time) {
        // Locks the resend button and starts a countdown of the given time, ticking every
        // Util.countDownInterval; the listener treats each tick's value as milliseconds left.
        captchabButton.setEnabled(false);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId("jzyx_red", "color")));
        countTimer = new CountTimer(time, Util.countDownInterval, new RequestListener() {
            @Override
            public void onResult(RequestResult action, String millisLeft) {
                // The finish action resets the button. Any other action is a tick whose millisLeft
                // string is divided by 1000 with truncation, so "59999" shows as "59s".
                if (RequestResult.JZYX_ACTION_RET_TIME_FINISH == action) {
                    resetTimer();
                } else {
                    long seconds = Long.parseLong(millisLeft) / 1000;
                    String text = seconds + "s";
                    captchabButton.setText(text);
                }
            }
        });
        countTimer.start();
    }

    @Override
    public void resetTimer() {
        // countTimer is null if startTimer was never called, so the cancel is guarded and
        // resetTimer can run on its own.
        if (null != countTimer) {
            countTimer.cancel();
        }
        // Re-enables the button and replaces the last countdown label with the resend text; the
        // countdown and the reset state use the same red color resource.
        captchabButton.setEnabled(true);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId("jzyx_red", "color")));
        captchabButton.setText(Util.getText("jzyx_phone_captcha_resend"));


    }


}
