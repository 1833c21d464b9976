/*
 * Shows account details (login code, bound phone, bound identity code) with links to bind a phone,
 * bind an identity, or reset the password, each of which replaces this screen. Values come from
 * the "telphone_set" and "id_code" extras, but non-blank values from JZUser override them, and
 * whichever ends up non-blank swaps the bind link for a view showing the bound value. The layout
 * is picked by the SDK start type, and the phone section is wired only when that layout has the
 * bind-phone view.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

public class UserCenterInfoActivity extends BaseActivity {
    /**
     * Filled from the "id_code" extra in onCreate, then overridden in initUI by a non-blank
     * JZUser.getIdCode().
     */
    public String id_code = "";
    /**
     * Filled from the "telphone_set" extra in onCreate, then overridden in initUI by a non-blank
     * JZUser.getPhoneExt().
     */
    public String telphone_set = "";



    private void initUI() {

        ImageButton backBtn = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (null != backBtn) {

            backBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Back reopens UserCenterActivity explicitly and finishes this one, so the
                    // user center is built afresh.
                    Intent intent = new Intent(UserCenterInfoActivity.this, UserCenterActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });

        }

        ImageButton colseBtn = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (null != colseBtn) {
            colseBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        TextView accountView = findViewById(Util.getResourceId("jzyx_user_center_woobest_account", "id"));
        TextView phoneBindView = findViewById(Util.getResourceId("jzyx_user_center_phone_bind", "id"));
        TextView phoneBindedView = findViewById(Util.getResourceId("jzyx_user_center_phone_bind_ok", "id"));
        TextView idcodeBindView = findViewById(Util.getResourceId("jzyx_user_center_idcode_bind", "id"));
        TextView idcodeBindedView = findViewById(Util.getResourceId("jzyx_user_center_idcode_bind_ok", "id"));

        String phoneExt = JZUser.getPhoneExt();
        String identity = JZUser.getIdCode();

        accountView.setText(JZUser.getLoginCode());
        // The whole phone section is skipped when the inflated layout has no bind-phone view,
        // since findViewById returns null then.
        if (null != phoneBindView) {
            // Example: extra "A" with phoneExt "B" shows "B"; extra "A" with a blank phoneExt
            // shows "A"; both blank leave the bind link visible.
            if (Util.isNotBlank(phoneExt)) {
                telphone_set = phoneExt;
            }

            if (Util.isNotBlank(telphone_set)) {
                phoneBindedView.setText(telphone_set);
                phoneBindedView.setVisibility(View.VISIBLE);
                phoneBindView.setVisibility(View.GONE);
            }

            // The listener is attached even when the link is hidden; a GONE view takes no taps, so
            // it only acts while no phone is bound.
            phoneBindView.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    Intent intent = new Intent(UserCenterInfoActivity.this, BindPhoneActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        if (Util.isNotBlank(identity)) {
            id_code = identity;
        }

        if (Util.isNotBlank(id_code)) {
            idcodeBindedView.setText(id_code);
            idcodeBindedView.setVisibility(View.VISIBLE);
            idcodeBindView.setVisibility(View.GONE);
        }

        // Works like the phone link: it only takes taps while no identity code is shown.
        idcodeBindView.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(UserCenterInfoActivity.this, BindIdentityActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFastClick() {

            }
        });

        TextView resetView = findViewById(Util.getResourceId("jzyx_user_center_pwd", "id"));
        resetView.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(UserCenterInfoActivity.this, ResetPwdActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFastClick() {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSizeType("common");

        LayoutInflater inflater = this.getLayoutInflater();
        int layoutId;
        View layoutView;
        // The "onepass" start type gets its own layout; initUI looks views up by id in whichever
        // one is set.
        if ("onepass".equals(JZYXSDK.getInstance().getStartType())) {
            layoutId = Util.getResourceId("jzyx_activity_user_center_info_onepass", "layout");
            layoutView = inflater.inflate(layoutId, null);
            setContentView(layoutView);
        } else {
            layoutId = Util.getResourceId("jzyx_activity_user_center_info", "layout");
            layoutView = inflater.inflate(layoutId, null);
            setContentView(layoutView);
        }

        // Extras are read after the layout is set but before super.onCreate and initUI, which uses
        // them.
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            id_code = bundle.getString("id_code");
            telphone_set = bundle.getString("telphone_set");
        }

        super.onCreate(savedInstanceState);

        initUI();


    }

}
