/*
 * Shows the password step of phone login for a number supplied by the caller, then routes the user
 * onward. onCreate inflates the layout, creates the login service and wires the views in initUI.
 * The confirm button hands the number and the space-stripped password to that service, and the
 * forgot-password link hands it the number. Back navigation replaces this dialog with a
 * PhoneVerifyLoginDialog for the same number. Closing while no user is logged in reports a
 * cancelled login to the SDK's login result listener.
 */
package com.zensatra.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.Util;

public class PhonePwdLoginDialog extends BaseJZDialog implements View.OnClickListener {
    /**
     * Kept to build the follow-up dialogs and to pass to the login service calls.
     */
    public final Context context;
    /**
     * Must be set through setPhoneNumber before the first show(), because onCreate runs from that
     * call and initUI writes the number into the title; the listeners read this field when they
     * are clicked.
     */
    public String phoneNumber;
    /**
     * Created in onCreate; the click handlers that use it can only run after that.
     */
    public JZLoginService service;
    public EditText passwordEdit;

    public PhonePwdLoginDialog(Context context) {
        super(context);
        this.context = context;

    }

    private void initUI() {
        // The back arrow leaves password login for code login on the same number, showing the new
        // dialog before dismissing this one.
        ImageButton vReturn = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (vReturn != null) {
            vReturn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    PhoneVerifyLoginDialog captchaDialog = new PhoneVerifyLoginDialog(context);
                    captchaDialog.setPhoneNumber(phoneNumber);
                    captchaDialog.show();
                    PhonePwdLoginDialog.this.dismiss();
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
                    // A cancel result is reported only when nobody is logged in, so closing the
                    // window after a successful login sends nothing to the listener.
                    if (!JZUser.hasLogin()) {
                        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                        MarkHelper.getInstance().mark("sdk_login_cancel", "sdk_close_pwd_window");
                    }
                    dismiss();
                }

                @Override
                public void onFastClick() {

                }
            });
        }
        TextView sendSmsTipTitle = findViewById(Util.getResourceId("jzyx_phone_will_check_phone", "id"));
        // The title is the resource text, a fixed account label, a colon and the raw phone number.
        // The layout must contain this view, since it is used without a null check.
        sendSmsTipTitle.setText(Util.getText("jzyx_phone_will_check_phone") + "账号"+" : " + phoneNumber);
        passwordEdit = findViewById(Util.getResourceId("jzyx_phone_login_pwd_et_pwd", "id"));
        ImageView pwdVisible = findViewById(Util.getResourceId("jzyx_password_is_visible", "id"));
        if (pwdVisible != null) {
            // The visibility toggle is handed to the base class's passwordShowOrHidden together
            // with the field it controls.
            passwordShowOrHidden(pwdVisible, passwordEdit);
        }
        Button btnNextStep = findViewById(Util.getResourceId("jzyx_phone_login_btn_sure", "id"));
        if (btnNextStep != null) {
            btnNextStep.setBackground(AppUtil.getButtonDrawable());
            btnNextStep.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    String pwd = passwordEdit.getText().toString();
                    // Every space is removed before the blank check, so input made only of spaces
                    // becomes an empty string and gets the toast instead of a login request; "ab
                    // 12" is sent as "ab12".
                    pwd = pwd.replace(" ", "");
                    if (Util.isBlank(pwd)) {
                        Util.showToast(Util.getText("jzyx_pwd_blank"));
                    } else {
                        service.phonePwdLoginDialog(context, PhonePwdLoginDialog.this, phoneNumber, pwd);
                    }
                }

                @Override
                public void onFastClick() {
                }
            });
        }
        final TextView gotoCaptchaLogin = findViewById(Util.getResourceId("jzyx_phone_goto_captcha_login", "id"));
        if (gotoCaptchaLogin != null) {
            gotoCaptchaLogin.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    MarkHelper.getInstance().mark("sdk_goto_vcode_login");
                    PhoneVerifyLoginDialog phoneVerifyLoginDialog = new PhoneVerifyLoginDialog(context);
                    phoneVerifyLoginDialog.setPhoneNumber(phoneNumber);
                    phoneVerifyLoginDialog.show();
                    PhonePwdLoginDialog.this.dismiss();
                }

                @Override
                public void onFastClick() {

                }
            });
        }
        TextView forgetPwd = findViewById(Util.getResourceId("jzyx_common_login_forget_pwd", "id"));
        if (forgetPwd != null) {
            forgetPwd.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // The forgot-password flow starts from the stored number alone; the password
                    // field is not read here.
                    service.forgetCheckDialog(context, PhonePwdLoginDialog.this, phoneNumber);
                }

                @Override
                public void onFastClick() {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System back also leads to code login: super.onBackPressed runs first, then the code
        // dialog is shown for the same number and this one is dismissed.
        PhoneVerifyLoginDialog captchaDialog = new PhoneVerifyLoginDialog(context);
        captchaDialog.setPhoneNumber(phoneNumber);
        captchaDialog.show();
        PhonePwdLoginDialog.this.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The view event is recorded after the base show on every call, not only the first.
        MarkHelper.getInstance().mark("sdk_pwd_login_window");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View contentView = layoutInflater.inflate(Util.getResourceId("jzyx_activity_phone_login_pwd", "layout"), null);
        setContentView(contentView);
        // The service must exist before initUI attaches listeners that call it.
        service = new JZLoginService();
        super.onCreate(savedInstanceState);
        initUI();
    }


    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key gets the same hand-off to code login here, before the key event is
            // passed on to the base class.
            PhoneVerifyLoginDialog captchaDialog = new PhoneVerifyLoginDialog(context);
            captchaDialog.setPhoneNumber(phoneNumber);
            captchaDialog.show();
            PhonePwdLoginDialog.this.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
