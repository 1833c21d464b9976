/*
 * Builds the identity-binding screen. It inflates its layout and creates the login service, and
 * only then lets BaseActivity size the window; initUI then wires the controls. The back button
 * returns to UserCenterInfoActivity and the close button just finishes. The confirm button cleans
 * and checks the name and ID number before handing them to JZLoginService with the stored user id.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.Util;

/**
 * 实名认证. Binds a name and ID number to the logged-in account from the user centre; the layout
 * and checks are those of BindIdentityDialog, which does the same for a pending login.
 */
public class BindIdentityActivity extends BaseActivity {

    public JZLoginService service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_bind_identity", "layout"), null);
        // The content is set before super.onCreate, as BaseActivity requires.
        setContentView(view);
        // The service is created before the listeners are wired, so the confirm click always finds
        // it.
        service = new JZLoginService();
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        ImageButton backButton = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (backButton != null) {
            backButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Back opens the user centre as a new screen and finishes this one, so this
                    // screen does not stay underneath.
                    Intent intent = new Intent(BindIdentityActivity.this, UserCenterInfoActivity.class);
                    startActivity(intent);
                    finish();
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
                    finish();
                }

                @Override
                public void onFastClick() {
                }
            });
        }

        // Switching account belongs to the login flow of the dialog, not to the user centre.
        TextView otherView = findViewById(Util.getResourceId("jzyx_select_account_other", "id"));
        if (otherView != null) {
            otherView.setVisibility(View.GONE);
        }

        TextView accountView = findViewById(Util.getResourceId("jzyx_bind_identity_account", "id"));
        JZStoreToken jzStoreToken = new JZStoreToken(JZYXSDK.getInstance().context);
        // The account line is filled only when a login code is stored, and is shown through
        // Util.fuzzyStr. Otherwise the layout's own text stays.
        if (accountView != null && Util.isNotBlank(jzStoreToken.getLoginCode())) {
            accountView.setText(Util.fuzzyStr(jzStoreToken.getLoginCode()));
        }

        final EditText idCodeText = findViewById(Util.getResourceId("jzyx_bind_id_et_number", "id"));
        final EditText nameText = findViewById(Util.getResourceId("jzyx_bind_id_et_name", "id"));
        Button sureButton = findViewById(Util.getResourceId("jzyx_bind_identity_btn_sure", "id"));
        // The confirm button has no null check, so the layout must contain it.
        sureButton.setBackground(AppUtil.getButtonDrawable());
        sureButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                // Spaces are removed from both inputs before checking. The name is also passed
                // through Util.replaceBlank.
                String idCode = idCodeText.getText().toString().replace(" ", "");
                String name = nameText.getText().toString().replace(" ", "");
                name = Util.replaceBlank(name);
                // The keyboard is hidden on every press, whether or not the checks pass.
                Util.hideSoftKeyboard(BindIdentityActivity.this);
                // Checks run in order and stop at the first failure: blank name, name outside 2 to
                // 50 characters, blank ID, then ID shorter than 15 characters. A 14-character ID
                // shows the length toast. No upper limit on the ID is checked here.
                if (Util.isBlank(name)) {
                    Util.showToast(Util.getText("jzyx_name_error_blank"));
                } else if (name.length() < 2 || name.length() > 50) {
                    Util.showToast(Util.getText("jzyx_name_short_blank"));
                } else if (Util.isBlank(idCode)) {
                    Util.showToast(Util.getText("jzyx_identity_id_error_blank"));
                } else if (idCode.length() < 15) {
                    Util.showToast(Util.getText("jzyx_identity_id_len_error"));
                } else {
                    // Only input that passed every check reaches the service, together with
                    // JZUser's current user id.
                    service.idCodeBind(BindIdentityActivity.this, JZUser.getUserId(), name, idCode);
                }
            }

            // Clicks reported as fast clicks do nothing.
            @Override
            public void onFastClick() {
            }
        });
    }
}
