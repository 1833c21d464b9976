/*
 * Shows the signed-in account's summary and entry points: the account name, an avatar for
 * non-guest logins, and buttons to switch account, open account info, or bind a guest account.
 * onCreate reads the login type recorded in JZAccountStore for JZUser's login code and picks a
 * guest or full layout; initUI repeats that check to fill the views, so the two checks must stay
 * in agreement. The avatar starts as a bundled icon for the login type and is replaced
 * asynchronously by ImageLoadTask when a remote image URL is stored, first from the account store
 * and otherwise from JZSnsInfoStorage.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zensatra.sdk.common.CircleImageView;
import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZSnsInfoStorage;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

import java.util.Map;

public class UserCenterActivity extends BaseActivity {

    /**
     * Created in onCreate before initUI, which uses it again to branch on login type and to read
     * stored profile fields.
     */
    public JZAccountStore jzAccountStore;
    /**
     * Only assigned in the non-guest branch of initUI, which is also the only place ImageLoadTask
     * is started, so the task always has a view to write into.
     */
    public CircleImageView imageView;
    public Button selectAccountBtn;
    public Button goInfoBtn;
    public JZLoginService service;

    private void initUI() {
        ImageButton backBtn = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (null != backBtn) {
            // Hidden and given an empty listener, so this screen offers no back navigation.
            backBtn.setVisibility(View.INVISIBLE);

            backBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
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

        TextView textView = findViewById(Util.getResourceId("jzyx_user_center_account", "id"));

        String loginType = jzAccountStore.getLoginType(JZUser.getLoginCode());


        // Both "guest" and "guester" count as guest logins, matching the layout choice in
        // onCreate.
        if("guest".equals(loginType) || "guester".equals(loginType)){
            // 游客
            String tip = Util.getText("jzyx_guest_name");
            // tip is a format string filled with the login code, so the guest label carries the
            // code as stored in JZUser.
            String account = String.format(tip, JZUser.getLoginCode());
            textView.setText(account);
        }else{

            // With no nickname, the login code saved by JZStoreToken is shown through
            // Util.fuzzyStr instead of JZUser's code.
            if (Util.isBlank(JZUser.getNickname())) {// 平台登录
                JZStoreToken tokenStore = new JZStoreToken(JZYXSDK.getInstance().context);
                String account = tokenStore.getLoginCode();
                textView.setText(Util.fuzzyStr(account));
            }else{
                textView.setText(JZUser.getNickname());//平台登录
            }

            // 微信 qq 第三方登陆
            imageView = findViewById(Util.getResourceId("jzyx_user_center_img", "id"));


            Map<String, String> accountInfo = jzAccountStore.getInfoForLoginCode(JZUser.getLoginCode());
            // The header_img value from the account store wins; the social-info store is consulted
            // only when it is blank.
            String imgUrl = Util.getValueForKey(accountInfo, "header_img");
            // The bundled icon is set first, so it shows while any remote image downloads and
            // stays if the download yields nothing.
            if("wx".equals(loginType)){
                imageView.setImageResource(Util.getResourceId("jzyx_wx_icon", "drawable"));
            } else if ("qq".equals(loginType)) {
                imageView.setImageResource(Util.getResourceId("jzyx_qq_icon", "drawable"));
            } else {
                imageView.setImageResource(Util.getResourceId("jzyx_woobest_icon", "drawable"));
            }

            if(Util.isNotBlank(imgUrl)){

                ImageLoadTask imageLoadTask = new ImageLoadTask();
                imageLoadTask.execute(imgUrl);
            } else {
                JZSnsInfoStorage jzSnsInfoStorage = new JZSnsInfoStorage(JZYXSDK.getInstance().context);
                Map<String, String> info = jzSnsInfoStorage.getInfoForlogin(JZUser.getLoginCode());
                // A non-blank stored nickname replaces the text set above, and only then is its
                // "faceimg" entry downloaded.
                if (null != info) {

                    Map<String, String> map = jzSnsInfoStorage.getInfoForlogin(JZUser.getLoginCode());
                    String nickName = map.get("nickname");
                    if (Util.isNotBlank(nickName)) {
                        textView.setText(nickName);
                        if(map.containsKey("faceimg")){
                            ImageLoadTask imageLoadTask = new ImageLoadTask();
                            imageLoadTask.execute(map.get("faceimg"));
                        }
                    }
                }
            }
        }

        selectAccountBtn = findViewById(Util.getResourceId("jzyx_user_center_select_account", "id"));
        if (null != selectAccountBtn) {
            selectAccountBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Opens SelectActivity with this class name as "fromFlag" and finishes this
                    // screen.
                    Intent intent = new Intent(UserCenterActivity.this, SelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag", "UserCenterActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        goInfoBtn = findViewById(Util.getResourceId("jzyx_user_center_info", "id"));
        if (null != goInfoBtn) {
            goInfoBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Account switching is turned off before the status request for the info
                    // screen is sent.
                    if (null != selectAccountBtn) {
                        selectAccountBtn.setEnabled(false);
                    }
                    service.centerUserStatus(UserCenterActivity.this, JZUser.getUserId());
                }

                @Override
                public void onFastClick() {

                }
            });
        }


        Button bindBtn = findViewById(Util.getResourceId("jzyx_user_center_bind_account", "id"));
        if (null != bindBtn) {
            bindBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Sets certification to "on" both in JZYXSDK and in the extras before opening
                    // UpdateGuestActivity.
                    JZYXSDK.getInstance().setCertification("on");
                    Intent intent = new Intent(UserCenterActivity.this, UpdateGuestActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag", "UserCenterActivity");
                    bundle.putString("certification", "on");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSizeType("common");
        jzAccountStore = new JZAccountStore(this);
        service = new JZLoginService();

        String loginType = jzAccountStore.getLoginType(JZUser.getLoginCode());

        LayoutInflater inflater = this.getLayoutInflater();
        int layoutId;
        View layoutView;
        // The layout depends on the stored login type for JZUser's current login code; content is
        // set before super.onCreate, and initUI runs after it.
        if ("guest".equals(loginType) || "guester".equals(loginType)) {
            layoutId = Util.getResourceId("jzyx_activity_user_center_guest", "layout");
            layoutView = inflater.inflate(layoutId, null);
            setContentView(layoutView);
        } else {

            layoutId = Util.getResourceId("jzyx_activity_user_center", "layout");
            layoutView = inflater.inflate(layoutId, null);
            setContentView(layoutView);
        }
        super.onCreate(savedInstanceState);

        initUI();


    }

    /**
     * Downloads the first URL on a background thread with Util.getHttpBitmap and, back on the main
     * thread, puts a non-null result into imageView; a null result leaves the bundled icon in
     * place.
     */
    public class ImageLoadTask extends AsyncTask<String, String, Bitmap> {
        @Override
        public Bitmap doInBackground(String... params) {
            return Util.getHttpBitmap(params[0]);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            if (null != result) {

                imageView.setImageBitmap(result);
            }
        }
    }

}
