/*
 * Phone number entry screen of the login and registration flow. onCreate picks a layout by the SDK
 * start type, reads flag and phoneNumber from the intent, then builds the UI; the prefill and the
 * back button depend on those two fields. Typed digits are grouped 3-4-4 with spaces. The next
 * button checks the number and the agreement box, then passes the bare digits to JZLoginService.
 * Back, close and system back share one rule: in onepass mode they reopen the one-login dialog
 * where possible, otherwise they report a login cancel unless a user is logged in.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.geetest.onelogin.OneLoginHelper;
import com.zensatra.sdk.core.ConfigInfo;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.dialog.OneLoginDialog;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.HrefToWebView;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.Util;

import java.io.File;

/**
 * 登录注册输入手机号界面
 */
public class PhoneInputActivity extends BaseActivity {
    /**
     * Agreement box. Its checked state is mirrored into ConfigInfo so it is restored when this
     * screen opens again, and the next button will not continue while it is unchecked.
     */
    public CheckBox checkBox;

    /**
     * Created in onCreate after initUI. The next button uses it only when clicked, by which time
     * it is set.
     */
    public JZLoginService service;

    /**
     * Name of the screen that opened this one, from the "fromFlag" extra. The value
     * "CommonRegActivity" makes the back button return there.
     */
    public String flag;
    /**
     * Number from the "phoneNumber" extra, replaced by an empty string when blank. It is used only
     * to prefill the input.
     */
    public String phoneNumber;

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
                    // In onepass mode back reopens the one-login dialog without checking the
                    // prefetched token, unlike the close button.
                    if ("onepass".equals(JZYXSDK.getInstance().getStartType())) {
                        OneLoginDialog.getInstance(JZYXSDK.getInstance().context).showOneLogin();
                        finish();
                    } else {
                        // Outside onepass, back returns to the registration screen if that screen
                        // opened this one, and tags it with this screen as origin. Any other
                        // origin goes to StartActivity.
                        if ("CommonRegActivity".equals(flag)) {
                            Intent intent = new Intent(PhoneInputActivity.this, CommonRegActivity.class);
                            Bundle extras = new Bundle();
                            extras.putString("fromFlag", "PhoneInputActivity");
                            intent.putExtras(extras);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(PhoneInputActivity.this, StartActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }

                // Fast repeated taps do nothing on any button of this screen.
                @Override
                public void onFastClick() {

                }
            });
        }
        //右上角关闭按钮
        ImageButton btnClose = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (btnClose != null) {
            btnClose.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // In onepass mode, closing falls back to the one-login dialog only while the
                    // prefetched token is still valid. Otherwise it reports the cancel and sends
                    // the mark, just like the non-onepass branch.
                    if ("onepass".equals(JZYXSDK.getInstance().getStartType())) {
                        if (OneLoginHelper.with().isPreGetTokenResultValidate()) {
                            OneLoginDialog.getInstance(JZYXSDK.getInstance().context).showOneLogin();
                        } else {
                            // The cancel result and the close mark are sent only when no user is
                            // logged in, so closing after a successful login reports nothing.
                            if (!JZUser.hasLogin()) {
                                JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                                MarkHelper.getInstance().mark("sdk_close_phone_window");
                            }
                        }
                        finish();
                    } else {
                        if (!JZUser.hasLogin()) {
                            JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                            MarkHelper.getInstance().mark("sdk_close_phone_window");
                        }
                        finish();
                    }
                }

                @Override
                public void onFastClick() {

                }
            });
        }
        //设置背景图
        ImageView skin = findViewById(Util.getResourceId("jzyx_one_login_skin", "id"));
        if (skin != null) {
            // The background image is loaded from a local file path that AppUtil supplies.
            String path = AppUtil.getBannerBgPath(PhoneInputActivity.this);
            skin.setImageURI(Uri.fromFile(new File(path)));
            skin.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        //切换到普通登录界面
        TextView gotoCommonLogin = findViewById(Util.getResourceId("jzyx_phone_goto_common", "id"));
        if (gotoCommonLogin != null) {
            gotoCommonLogin.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Opens the account login screen with this screen as fromFlag and closes this
                    // one.
                    Intent intent = new Intent(PhoneInputActivity.this, CommonLoginActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("fromFlag", "PhoneInputActivity");
                    intent.putExtras(extras);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        //输入框
        final EditText mEtPhone = findViewById(Util.getResourceId("jzyx_phone_input", "id"));
        // Prefill example: "13812345678" (11 digits) gets a space before index 3 and before index
        // 7, giving "138 1234 5678". That is the 13-character form the watcher below treats as
        // complete.
        if (Util.isNotBlank(phoneNumber)) {
            int length = phoneNumber.length();
            StringBuilder stringBuilder = new StringBuilder();
            if (length > 0) {
                for(int i=0;i<length;i++) {
                    if (i == 3) {
                        stringBuilder.append(' ').append(phoneNumber, i, i+1);
                    } else if (i == 7) {
                        stringBuilder.append(' ').append(phoneNumber, i, i+1);
                    } else {
                        stringBuilder.append(phoneNumber, i, i+1);
                    }
                }
                // The prefill is set before the text watcher is attached, so it is neither
                // reformatted nor counted as a completed input mark.
                mEtPhone.setText(stringBuilder.toString());
            }

        }
        //选项
        checkBox = findViewById(Util.getResourceId("jzyx_register_check", "id"));
        // The label carries anchor markup for the protocol and privacy URLs. The box is later
        // handed to HrefToWebView together with this text.
        String text = "我已阅读并同意"
                + "<a color=\"#999999\" href='"
                + AppUtil.getProtocolUrl(JZYXSDK.getInstance().context)
                + "'>《用户协议》</a>"
                + "和"
                + "<a href='"
                + AppUtil.getPrivacyUrl(JZYXSDK.getInstance().context)
                + "'>《隐私政策》</a>";
        checkBox.setText(text);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking sends the mark; both states are written to ConfigInfo.
                if (isChecked) {
                    MarkHelper.getInstance().mark("sdk_protocol_check");
                    ConfigInfo.getInstance().setPhoneProtocol(true);
                } else {
                    ConfigInfo.getInstance().setPhoneProtocol(false);
                }
            }
        });
        // The listener is attached before this call. Restoring a stored true value therefore fires
        // it and records the mark again. Unchecking clears the stored agreement.
        checkBox.setChecked(ConfigInfo.getInstance().isPhoneProtocol());
        // Runs after setText and setChecked, so HrefToWebView gets the final label and state.
        new HrefToWebView().gotoWebProtocolView(PhoneInputActivity.this, checkBox);

        //输入框添加输入监听
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The content is trimmed, so a trailing space does not count in the length checks
                // below.
                String content = s.toString().trim();
                int length = content.length();
                String formatted;
                // A fourth character gets a space before it: "1381" becomes "138 1". The setText
                // call re-enters this method with length 5, which matches no branch, so the
                // recursion stops; the cursor then moves to the end.
                if (length == 4) {
                    if (" ".equals(content.substring(3))) {//处理删除情况
                        formatted = content.substring(0, 3);
                    } else {//处理添加后缀情况
                        formatted = content.substring(0, 3) + " " + content.substring(3);
                    }
                    mEtPhone.setText(formatted);
                    mEtPhone.setSelection(formatted.length());
                } else if (length == 9) {
                    if (" ".equals(content.substring(8))) {
                        formatted = content.substring(0, 8);
                    } else {
                        formatted = content.substring(0, 8) + " " + content.substring(8);
                    }
                    mEtPhone.setText(formatted);
                    mEtPhone.setSelection(formatted.length());
                } else if (length < 3) {
                    mEtPhone.setSelection(content.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Thirteen characters is the fully grouped 11-digit form, e.g. "138 1234 5678".
                // Only the length is checked, so any 13-character text hides the keyboard and
                // sends the mark with the spaces removed.
                if (editable != null && editable.length() == 13) {
                    //隐藏键盘
                    Util.hideKeyBoard(PhoneInputActivity.this, mEtPhone);
                    String phone = editable.toString().replace(" ", "");
                    //打点
                    MarkHelper.getInstance().mark("sdk_phone_input_success", null, phone);
                }
            }
        });

        //设置按钮
        Button btnReg = findViewById(Util.getResourceId("jzyx_phone_next_setup", "id"));
        // In onepass mode the button takes its background from AppUtil.getButtonDrawable instead
        // of the layout.
        if ("onepass".equals(JZYXSDK.getInstance().getStartType())) {
            btnReg.setBackground(AppUtil.getButtonDrawable());
        }
        btnReg.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                // The spaces added by formatting are stripped first, so "138 1234 5678" is
                // validated as "13812345678".
                String phone = mEtPhone.getText().toString().replace(" ", "");
                //隐藏键盘
                Util.hideKeyBoard(PhoneInputActivity.this, mEtPhone);
                //账号不能为空
                if (Util.isBlank(phone)) {
                    Util.showToast(Util.getText("jzyx_phone_error_blank"));
                    return;
                }
                if (!Util.isValidPhone(phone)) {
                    Util.showToast(Util.getText("jzyx_phone_error_invalid"));
                    return;
                }
                // The checks run in order: blank, phone format, then agreement. Each one shows its
                // own toast and stops the click.
                if (checkBox != null && !checkBox.isChecked()) {
                    Util.showToast(Util.getText("jzyx_common_reg_agree"));
                    return;
                }
                //打点
                MarkHelper.getInstance().mark("sdk_phone_success_button", null, phone);
                //校验
                service.phoneAccountCheck(PhoneInputActivity.this, phone);
            }

            @Override
            public void onFastClick() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. Then the same onepass and cancel rules as the close
        // button apply before finish.
        super.onBackPressed();
        if ("onepass".equals(JZYXSDK.getInstance().getStartType())) {
            if (OneLoginHelper.with().isPreGetTokenResultValidate()) {
                OneLoginDialog.getInstance(JZYXSDK.getInstance().context).showOneLogin();
            } else {
                if (!JZUser.hasLogin()) {
                    JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                    MarkHelper.getInstance().mark("sdk_close_phone_window");
                }
            }
            finish();
        } else {
            if (!JZUser.hasLogin()) {
                JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                MarkHelper.getInstance().mark("sdk_close_phone_window");
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The onepass start type uses a phone-only layout; every other start type uses the general
        // input layout. Both layouts must contain the input, the checkbox and the next button,
        // because initUI uses these without a null check.
        boolean isOnePass = "onepass".equals(JZYXSDK.getInstance().getStartType());
        if (isOnePass) {
            setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_phone_only_login", "layout"), null));
        } else {
            setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_phone_input", "layout"), null));
        }
        // Extras are read before super.onCreate and initUI so flag and phoneNumber are ready when
        // the UI is built. Without extras, both stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            flag = extras.getString("fromFlag");
            phoneNumber = extras.getString("phoneNumber");
            if (Util.isBlank(phoneNumber)) {
                phoneNumber = "";
            }
        }
        super.onCreate(savedInstanceState);

        // Sent once for each creation of this screen.
        MarkHelper.getInstance().mark("sdk_phone_login"); //打点统计
        //初始化UI
        initUI();
        //初始化service
        service = new JZLoginService();

    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Clears the SDK's login-view flag whenever this screen is destroyed, including when it
        // finishes to open another screen.
        JZYXSDK.getInstance().setShowLoginView(false);
        super.onDestroy();
    }
}
