/*
 * Shows a password-change screen for the signed-in user and checks the new password on the device
 * before handing it to JZLoginService. onCreate picks one of two layouts. Accounts whose stored
 * login type is wx, qq or taptap, or for which the SDK reports no password, get the single-field
 * layout. All other accounts get the old-plus-new layout. initUI then wires only the views it
 * finds, so the controls of the layout that was not inflated are skipped, and each submit handler
 * sends its result to the service created in onCreate.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.PassWordUtil;
import com.zensatra.sdk.utils.Util;

/**
 * 修改密码
 */
public class ResetPwdActivity extends BaseActivity {

    /**
     * Created in onCreate before initUI runs; the submit handlers call modifyPassword or
     * modifyPasswordNotPwd on it.
     */
    public JZLoginService service;

    public void onCreate(Bundle savedInstanceState) {
        // The size type and content view are set before super.onCreate, and initUI runs last so
        // its findViewById lookups see the inflated layout.
        super.setSizeType("common");
        JZAccountStore accountStore = new JZAccountStore(this);
        // The login type comes from the account store, keyed by the current login code.
        String loginType = accountStore.getLoginType(JZUser.getLoginCode());
        // Third-party login types always take the single-field layout; getHasPwd is not consulted
        // for them.
        if ("wx".equals(loginType) || "qq".equals(loginType) || "taptap".equals(loginType)) {
            setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_reset_pwd_sns", "layout"), null));
        }else{
            // A value of 0 sends a non-third-party account to the same single-field layout, which
            // has no old-password field.
            if(JZYXSDK.getInstance().getHasPwd() ==0){
                setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_reset_pwd_sns", "layout"), null));
            }else{
                setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_reset_pwd", "layout"), null));
            }
        }
        super.onCreate(savedInstanceState);
        service = new JZLoginService();
        initUI();
    }

    /**
     * Attaches back, close, visibility-toggle and submit handlers; each view lookup is
     * null-checked because either layout may lack the other's controls.
     */
    private void initUI() {
        //后退
        ImageButton reset_back = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (reset_back != null) {
            reset_back.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Back reopens UserCenterInfoActivity and finishes this screen, so it does not
                    // stay on the back stack.
                    Intent intent = new Intent(ResetPwdActivity.this, UserCenterInfoActivity.class);
                    startActivity(intent);
                    ResetPwdActivity.this.finish();
                }
                @Override
                public void onFastClick() {}
            });
        }
        //关闭
        ImageButton reset_close = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (reset_close != null) {
            reset_close.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    ResetPwdActivity.this.finish();
                }
                @Override
                public void onFastClick() {}
            });
        }

        //修改密码 旧密码输入框
        final EditText oldPwdText = findViewById(Util.getResourceId("jzyx_reset_pwd_old_id", "id"));
        //修改密码 新密码输入框
        final EditText newPwdText = findViewById(Util.getResourceId("jzyx_reset_pwd_new_id", "id"));
        //修改密码 输入框内的 新密码小图标
        ImageView newPwdIcon =  findViewById(Util.getResourceId("jzyx_password_is_visible", "id"));
        //修改密码 输入框内的 旧密码小图标
        ImageView oldPwdIcon =  findViewById(Util.getResourceId("jzyx_old_password_is_visible", "id"));

        //小icons点击后，切换输入框键盘预览那种状态
        passwordShowOrHideen(newPwdIcon,newPwdText);

        passwordShowOrHideen(oldPwdIcon,oldPwdText);

        //修改按钮
        Button updPasswordButton = findViewById(Util.getResourceId("jzyx_reset_pwd_submit", "id"));
        if (updPasswordButton != null) {
            //修改按钮事件监听&事件处理
            updPasswordButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    Util.hideSoftKeyboard(ResetPwdActivity.this);
                    // Every space character is removed before any check, so "ab c123" is validated
                    // and sent as "abc123"; other whitespace is kept.
                    String oldPwd = oldPwdText.getText().toString().replace(" ", "");
                    String newPwd = newPwdText.getText().toString().replace(" ", "");
                    String loginCode = JZUser.getLoginCode();
                    // Checks run in a fixed order and the first failure shows its toast and
                    // returns, so one click yields at most one message.
                    if (Util.isBlank(oldPwd)) {
                        Util.showToast(Util.getText("jzyx_reset_pwd_old_error_blank"));
                        return;
                    }
                    if (Util.isBlank(newPwd)) {
                        Util.showToast(Util.getText("jzyx_reset_pwd_new_error_blank"));
                        return;
                    }

                    // The bounds are inclusive after spaces are removed: 5 characters are
                    // rejected, 6 and 32 pass, and 33 are rejected.
                    if(newPwd.length()<6 || newPwd.length()>32){
                        Util.showToast(Util.getText("jzyx_pwd_len_invalid"));
                        return;
                    }

                    // A case-sensitive exact match against the login code is refused.
                    if (loginCode.equals(newPwd)){
                        Util.showToast(Util.getText("jzyx_account_eq_pwd"));
                        return;
                    }

                    // The check_numl and same failures show the same rule toast; only the debug
                    // log lines tell them apart.
                    if (PassWordUtil.check_numl(newPwd)){
                        Util.logD("连续字符");

                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                        return;
                    }
                    if (PassWordUtil.same(newPwd)){
                        Util.logD("相同字符");

                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                        return;
                    }
                    // This comes after the rule checks, so a new password that equals the old one
                    // but also breaks a rule reports the rule failure.
                    if (newPwd.equals(oldPwd)) {
                        Util.showToast(Util.getText("jzyx_reset_pwd_error_no_change"));
                        return;
                    }
                    // Sends this activity, the in-memory user id and both cleaned passwords;
                    // handling of the server reply is left to the service.
                    service.modifyPassword(ResetPwdActivity.this, JZUser.getUserId(), oldPwd, newPwd);
                }
                @Override
                public void onFastClick() {}
            });
        }


        //第三方联合登录的 修改密码 新密码输入框
        final EditText newSnsPwdText = findViewById(Util.getResourceId("jzyx_reset_pwd_new_sns", "id"));
        //第三方联合登录的 修改密码 输入框内的 新密码小图标
        ImageView newSnsPwdIcon =  findViewById(Util.getResourceId("jzyx_password_is_visible_f", "id"));
        //小icons点击后，切换输入框键盘预览那种状态
        passwordShowOrHideen(newSnsPwdIcon,newSnsPwdText);

        //第三方联合登录的 修改按钮
        Button updSnsPasswordButton = findViewById(Util.getResourceId("jzyx_reset_pwd_sns_submit", "id"));
        if (updSnsPasswordButton != null) {
            //修改按钮事件监听&事件处理
            updSnsPasswordButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    Util.hideSoftKeyboard(ResetPwdActivity.this);
                    // This is the same space stripping as the other form; this form has no
                    // old-password field to compare against.
                    String newPwd = newSnsPwdText.getText().toString().replace(" ", "");
                    String loginCode = JZUser.getLoginCode();
                    if (Util.isBlank(newPwd)) {
                        Util.showToast(Util.getText("jzyx_reset_pwd_new_error_blank"));
                        return;
                    }
                    // Only a minimum of 6 characters is checked at this point.
                    if(newPwd.length()<6){
                        Util.showToast(Util.getText("jzyx_pwd_len_invalid"));
                        return;
                    }
                    if (loginCode.equals(newPwd)){
                        Util.showToast(Util.getText("jzyx_account_eq_pwd"));
                        return;
                    }
                    if (PassWordUtil.check_numl(newPwd)){
                        Util.logD("连续字符");
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                        return;
                    }
                    if (PassWordUtil.same(newPwd)){
                        Util.logD("相同字符");
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                        return;
                    }

                    // Only the new password is sent, through the service call for accounts without
                    // a current password.
                    service.modifyPasswordNotPwd(ResetPwdActivity.this, JZUser.getUserId(), newPwd);
                }
                @Override
                public void onFastClick() {}
            });
        }
    }
}
