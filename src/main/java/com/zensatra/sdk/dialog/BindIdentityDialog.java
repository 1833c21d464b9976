/*
 * Real-name verification dialog. It checks the entered name and ID number, then hands them with
 * itself to JZLoginService.idCodeBindAndLoginDialog. The close button, the back key and the "other
 * account" link each log the current user out and report a login cancel through the SDK's login
 * result listener. The "other account" link then opens another login entry point. show() sets the
 * SDK's login-view flag and records a tracking mark, and the base dismiss() clears that flag.
 */
package com.zensatra.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.geetest.onelogin.OneLoginHelper;
import com.zensatra.sdk.activity.StartActivity;
import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.Util;

/**
 * 实名认证
 */
public class BindIdentityDialog extends BaseJZDialog implements View.OnClickListener {
    public EditText idCodeText;
    public EditText nameText;
    /**
     * Shadows the base class's mContext; both are assigned the same context in the constructor.
     */
    public Context mContext;
    public JZLoginService service;

    public BindIdentityDialog(Context context) {
        super(context);
        mContext = context;
    }

    private void initUI() {
        ImageButton closeButton = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (closeButton != null) {
            closeButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Order matters: the mark is recorded, then logout() removes the stored
                    // account and fires the cancel callback, and only then does the dialog close.
                    MarkHelper.getInstance().mark("sdk_login_cancel", "sdk_idcode_cancel");
                    logout();
                    dismiss();
                }

                @Override
                public void onFastClick() {
                }
            });
        }

        idCodeText = findViewById(Util.getResourceId("jzyx_bind_id_et_number", "id"));
        nameText = findViewById(Util.getResourceId("jzyx_bind_id_et_name", "id"));

        Button sureButton = findViewById(Util.getResourceId("jzyx_bind_identity_btn_sure", "id"));
        TextView accountView = findViewById(Util.getResourceId("jzyx_bind_identity_account", "id"));
        TextView otherView = findViewById(Util.getResourceId("jzyx_select_account_other", "id"));

        JZStoreToken jzStoreToken = new JZStoreToken(JZYXSDK.getInstance().context);
        // The stored login code is shown only when present, passed through Util.fuzzyStr.
        // Otherwise the layout's own text stays.
        if (Util.isNotBlank(jzStoreToken.getLoginCode())) {
            accountView.setText(Util.fuzzyStr(jzStoreToken.getLoginCode()));
        }

        sureButton.setBackground(AppUtil.getButtonDrawable());
        sureButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                // Both fields are stripped of spaces, and the name also goes through
                // Util.replaceBlank, before validation.
                String idCode = idCodeText.getText().toString().replace(" ", "");
                String name = nameText.getText().toString().replace(" ", "");
                name = Util.replaceBlank(name);
                // Checks run in order and stop at the first failure: blank name, name length
                // outside 2..50, blank ID, ID shorter than 15. Example: a 14-character ID fails
                // the last check, while a two-character name passes. The ID has no upper length
                // limit.
                if (Util.isBlank(name)) {
                    Util.showToast(Util.getText("jzyx_name_error_blank"));
                } else if (name.length() < 2 || name.length() > 50) {
                    Util.showToast(Util.getText("jzyx_name_short_blank"));
                } else if (Util.isBlank(idCode)) {
                    Util.showToast(Util.getText("jzyx_identity_id_error_blank"));
                } else if (idCode.length() < 15) {
                    Util.showToast(Util.getText("jzyx_identity_id_len_error"));
                } else {
                    // The dialog itself is passed so the service can act on it after the request.
                    service.idCodeBindAndLoginDialog(BindIdentityDialog.this, JZUser.getUserId(), name, idCode);
                }
            }

            @Override
            public void onFastClick() {
            }
        });

        otherView.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                logout();
                MarkHelper.getInstance().mark("sdk_idcode_cancel_and_other");

                // In "onepass" start mode, a still-valid pre-fetched one-login token opens the
                // one-login dialog; otherwise the phone input dialog opens. Any other start mode
                // launches StartActivity from this dialog's context. In every case this dialog is
                // then dismissed.
                if ("onepass".equals(JZYXSDK.getInstance().getStartType())) {
                    if (OneLoginHelper.with().isPreGetTokenResultValidate()) {
                        OneLoginDialog.getInstance(JZYXSDK.getInstance().context).showOneLogin();
                    } else {
                        PhoneInputDialog phoneInputDialog = new PhoneInputDialog(JZYXSDK.getInstance().context);
                        phoneInputDialog.show();
                    }
                    dismiss();
                } else {
                    final Intent intent = new Intent(BindIdentityDialog.this.mContext, StartActivity.class);
                    BindIdentityDialog.this.mContext.startActivity(intent);
                    dismiss();
                }
            }

            @Override
            public void onFastClick() {
            }
        });
    }

    /**
     * The stored account is deleted and the user logged out only when a login code exists. The
     * cancel result is reported to the listener every time, even with no user.
     */
    private void logout() {
        JZAccountStore accountStore = new JZAccountStore(JZYXSDK.getInstance().context);
        if (JZUser.getLoginCode() != null) {
            accountStore.delAccount(JZUser.getLoginCode());
            JZUser.logout();
        }
        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Dialog.onBackPressed cancels the dialog first. The mark and logout here therefore run
        // after it is already closing, unlike the close button, which logs out before dismissing.
        super.onBackPressed();
        MarkHelper.getInstance().mark("sdk_login_cancel", "sdk_idcode_cancel");
        logout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_bind_identity", "layout"), null);
        setContentView(view);
        initUI();

        // Created after initUI. That is enough because the listeners only read service when
        // tapped.
        service = new JZLoginService();
    }

    @Override
    public void show() {
        super.show();
        JZYXSDK.getInstance().setShowLoginView(true);
        // The tracking mark is sent only when both the user id and the login code are non-blank.
        if (Util.isNotBlank(JZUser.getLoginCode()) && Util.isNotBlank(JZUser.getUserId())) {
            MarkHelper.getInstance().mark("sdk_idcode_window", JZUser.getUserId(), JZUser.getLoginCode());
        }
    }
}
