/*
 * Password-reset dialog driven by an SMS captcha. The caller sets loginCode and phoneNumber before
 * showing it. phoneNumber is displayed in onCreate, and loginCode is used by the captcha and
 * confirm buttons and by the back navigation. The captcha button disables itself and asks
 * JZLoginService to send a code for this dialog. startTimer runs a countdown on that button, and
 * resetTimer restores it when the countdown finishes. The confirm button validates the captcha and
 * new password before calling the service's reset. Back, close and the back key either return to
 * PhonePwdLoginDialog or report a login cancel.
 */
package com.zensatra.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.PassWordUtil;
import com.zensatra.sdk.utils.Util;

public class ForgetPwdDialog extends BaseJZDialog implements View.OnClickListener {

    /**
     * Must be non-null before either button is tapped, since both click handlers call replace on
     * it.
     */
    public String loginCode;
    public String phoneNumber;
    public Button captchabButton;
    public Context mContext;
    public JZLoginService service;
    /**
     * Held so resetTimer can cancel the running countdown.
     */
    public CountTimer countTimer;

    public ForgetPwdDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    private void initUI() {
        TextView phoneTextView = findViewById(Util.getResourceId("jzyx_forget_phone_show", "id"));
        phoneTextView.setText(phoneNumber);

        ImageButton backButton = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (backButton != null) {
            backButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // The back button returns to the phone/password login dialog with loginCode
                    // passed to setPhoneNumber, then closes this one.
                    PhonePwdLoginDialog phonePwdLoginDialog = new PhonePwdLoginDialog(mContext);
                    phonePwdLoginDialog.setPhoneNumber(loginCode);
                    phonePwdLoginDialog.show();

                    dismiss();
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
                    // A login cancel is reported only when nobody is logged in. If a session
                    // exists, closing just dismisses.
                    if (!JZUser.hasLogin()) {
                        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                        MarkHelper.getInstance().mark("sdk_login_cancel", "sdk_close_forget_window");
                    }
                    dismiss();
                }

                @Override
                public void onFastClick() {
                }
            });
        }

        captchabButton = findViewById(Util.getResourceId("jzyx_phone_login_captcha_btn_captcha", "id"));
        captchabButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                // Disabled immediately so repeated taps cannot send several requests. resetTimer
                // is what re-enables it.
                captchabButton.setEnabled(false);

                String loginCode = ForgetPwdDialog.this.loginCode.replace(" ", "");
                service.fpCodeSendDialog(ForgetPwdDialog.this, loginCode, "phone");
            }

            @Override
            public void onFastClick() {
            }
        });

        final EditText captchaText = findViewById(Util.getResourceId("jzyx_forget_pwd_captcha_et", "id"));
        Button nextButton = findViewById(Util.getResourceId("jzyx_forget_pwd_next_setup", "id"));
        final EditText resetPwdText = findViewById(Util.getResourceId("jzyx_forget_reset_pwd", "id"));

        ImageView imageView = findViewById(Util.getResourceId("jzyx_password_is_visible", "id"));
        // Attaches the base class's visibility toggle to the new-password field.
        passwordShowOrHidden(imageView, resetPwdText);

        if (nextButton != null) {
            nextButton.setBackground(AppUtil.getButtonDrawable());
            nextButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    String loginCode = ForgetPwdDialog.this.loginCode.replace(" ", "");
                    String captcha = captchaText.getText().toString().replace(" ", "");
                    String newPwd = resetPwdText.getText().toString().replace(" ", "");

                    // Checks run in order and stop at the first failure: blank captcha, blank
                    // password, length outside 6..32, password equal to the login code, then the
                    // two PassWordUtil rules. Example: "12345" has length 5 and is rejected with
                    // the length message.
                    if (Util.isBlank(captcha)) {
                        Util.showToast(Util.getText("jzyx_captcha_error_blank"));
                    } else if (Util.isBlank(newPwd)) {
                        Util.showToast(Util.getText("jzyx_new_pwd_blank"));
                    } else if (newPwd.length() < 6 || newPwd.length() > 32) {
                        Util.showToast(Util.getText("jzyx_pwd_len_invalid"));
                    } else if (loginCode.equals(newPwd)) {
                        Util.showToast(Util.getText("jzyx_account_eq_pwd"));
                    }  else if(PassWordUtil.check_numl(newPwd)){
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                    }else if(PassWordUtil.same(newPwd)){
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                    } else {
                        // Reached only when every check passes; the service receives both the
                        // context and this dialog.
                        service.fpResetPasswordDialog(mContext, ForgetPwdDialog.this, loginCode, newPwd, captcha);
                    }
                }

                @Override
                public void onFastClick() {
                }
            });
        }
    }

    public String getLoginCode() {
        return loginCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void onBackPressed() {
        // The base handling cancels this dialog. The login dialog is then opened with the same
        // loginCode.
        super.onBackPressed();

        PhonePwdLoginDialog phonePwdLoginDialog = new PhonePwdLoginDialog(this.mContext);
        phonePwdLoginDialog.setPhoneNumber(this.loginCode);
        phonePwdLoginDialog.show();

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate. The base onCreate only turns off
        // cancel-on-touch-outside, so the order does not affect the layout.
        View view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_forget_dialog_captcha", "layout"), null);
        setContentView(view);
        super.onCreate(savedInstanceState);

        service = new JZLoginService();
        // Runs after setContentView, so the findViewById lookups resolve against this layout.
        initUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key the flow returns to PhonePwdLoginDialog before the key is handed to the
        // base Dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PhonePwdLoginDialog phonePwdLoginDialog = new PhonePwdLoginDialog(this.mContext);
            phonePwdLoginDialog.setPhoneNumber(this.loginCode);
            phonePwdLoginDialog.show();

            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void resetTimer() {
        // The timer may be null if no countdown has started; the button is restored either way.
        if (countTimer != null)  {
            countTimer.cancel();
        }
        captchabButton.setEnabled(true);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId("jzyx_new_gray", "color")));
        captchabButton.setText(Util.getText("jzyx_phone_get_cap"));
    }

    public void setLoginCode(String loginCode) {
        this.loginCode = loginCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void show() {
        super.show();
        MarkHelper.getInstance().mark("sdk_forget_window");
    }

    @Override
    public void startTimer(long time) {
        // Kept disabled for the whole countdown. The text colour changes to mark it as counting.
        captchabButton.setEnabled(false);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId("jzyx_black", "color")));

        // Each tick reports the remaining milliseconds as a string, and the finish result restores
        // the button.
        countTimer = new CountTimer(time, Util.countDownInterval, new RequestListener() {
            @Override
            public void onResult(RequestResult requestResult, String millisLeft) {
                if (RequestResult.JZYX_ACTION_RET_TIME_FINISH == requestResult) {
                    resetTimer();
                } else {
                    // Whole seconds, truncated. Example: "45900" becomes 45900 / 1000 = 45, shown
                    // as "45s".
                    String sec = (Long.parseLong(millisLeft) / 1000) + "s";
                    captchabButton.setText(sec);
                }
            }
        });
        countTimer.start();
    }
}
