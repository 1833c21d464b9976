/*
 * Builds the SDK's first login screen. It picks one of several layouts from the SDK start type,
 * then wires up whichever buttons that layout contains. Each entry either opens another login
 * activity and finishes this one, or hands credentials to JZLoginService. The entries are guest,
 * typed phone number, one-tap carrier login through OneLogin, WeChat, QQ, TapTap and the common
 * account screen. WeChat, QQ and TapTap first require the agreement checkbox (when present) to be
 * ticked. QQ login ends in onActivityResult, which reads back the token that loginListener stored
 * on mTencent. onResume and onDestroy toggle the SDK's login-view flag, and closing or backing out
 * with nobody logged in reports a cancel result.
 */
package com.zensatra.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.HrefToWebView;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.DensityUtils;
import com.zensatra.sdk.utils.Util;
import com.zensatra.sdk.utils.toast.Toaster;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 开始登录界面
public class StartActivity extends BaseActivity {

    /**
     * Agreement checkbox from the layout. It stays null when the inflated layout has no such view,
     * and then the WeChat, QQ and TapTap agreement checks are skipped.
     */
    public CheckBox checkBox;
    /**
     * Root view inflated in onCreate and passed to setContentView.
     */
    public View layout;

    /**
     * Shared service used by the phone-number check and by the OneLogin token exchange. The TapTap
     * and QQ paths create their own instances instead.
     */
    public JZLoginService service;
    /**
     * Name of the screen that opened this one, taken from the "fromFlag" extra and replaced in
     * initUI by the SDK's getWhoGoStartVc when that is non-null. It decides whether the back
     * button shows and where it goes.
     */
    public String flag = "";
    /**
     * Prefilled phone number from the extras, set to "" when blank. It stays null if the intent
     * carried no extras at all.
     */
    public String phoneNumber;

    /**
     * QQ SDK instance created in onCreate with the configured QQ app id. Its token and openid are
     * written by loginListener and read in onActivityResult.
     */
    public Tencent mTencent;
    /**
     * Listener created on each qqLogin call. onActivityResult hands it to the Tencent result
     * handlers, so it is null until the QQ button has been pressed.
     */
    public IUiListener loginListener;


    /**
     * Order matters here: the size type and content view are set before super.onCreate, and
     * mTencent and service are created before initUI, whose click handlers and result callbacks
     * use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setSizeType("common");

        // Start type to layout: "quick" uses jzyx_activity_start, "mobile" and "closedbeta" both
        // use v3, "onepass" uses v4, and "common" or any other value falls back to v2. The layouts
        // hold different subsets of views, which is why every lookup in initUI is null-checked.
        if ("quick".equals(JZYXSDK.getInstance().getStartType())) {
            layout = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_start", "layout"), null);
        } else if ("common".equals(JZYXSDK.getInstance().getStartType())) {
            layout = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_start_v2", "layout"), null);
        } else if ("mobile".equals(JZYXSDK.getInstance().getStartType())) {
            layout = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_start_v3", "layout"), null);
        } else if ("closedbeta".equals(JZYXSDK.getInstance().getStartType())) {
            layout = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_start_v3", "layout"), null);
        } else if ("onepass".equals(JZYXSDK.getInstance().getStartType())) {
            layout = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_start_v4", "layout"), null);
        } else {
            layout = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_start_v2", "layout"), null);
        }

        setContentView(layout);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            flag = bundle.getString("fromFlag");
            phoneNumber = bundle.getString("phoneNumber");
            // A blank number is normalised to "" so later code sees an empty string rather than a
            // blank one.
            if (Util.isBlank(phoneNumber)){
                phoneNumber="";
            }
        }

        mTencent = Tencent.createInstance(JZYXSDK.getInstance().getQqAppId(), this);
        service = new JZLoginService();
        super.onCreate(savedInstanceState);

        // OneLogin is registered whenever its app id is non-blank, although the phone button only
        // uses it for ids longer than 16 characters.
        if (Util.isNotBlank(JZYXSDK.getInstance().getOneLoginAppId())) {
            OneLoginHelper.with()
                    .setLogEnable(false)
                    .register(JZYXSDK.getInstance().getOneLoginAppId());
        }

        initUI();
    }

    /**
     * WeChat login: after the agreement check, if the WeChat app is installed, the app id is
     * registered and an auth request with scope snsapi_userinfo is sent. This activity finishes
     * right after sending, so the reply is not handled here. Without the app installed, only a
     * toast is shown.
     */
    private void LoginByWeixin() {
        if (((this.checkBox != null) && (!this.checkBox.isChecked()))) {
            Util.showToast(Util.getText("jzyx_common_reg_agree"));
            return;
        }

        final IWXAPI api = WXAPIFactory.createWXAPI(this,
                JZYXSDK.getInstance().getWxAppId());
        if (api.isWXAppInstalled()) {
            Util.showLoading(this);
            api.registerApp(JZYXSDK.getInstance().getWxAppId());
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
            // sendReq returns at once, so the loading indicator is hidden again straight away
            // before the activity closes.
            Util.hideLoading();
            this.finish();
        } else {
            Util.showToast("您没有安装微信客户端，请选择其他方式登录");
        }
    }

    /**
     * TapTap result callbacks, registered in TapTapLogin. Cancel and error both report a result to
     * the SDK's login listener and show a toast. Success passes the profile unionid and the
     * current access token serialised as JSON to tapLogin.
     */
    public TapLoginHelper.TapLoginResultCallback loginCallback = new TapLoginHelper.TapLoginResultCallback() {

        @Override
        public void onLoginCancel() {
            Util.logD("TapTap authorization cancelled");
            Toaster.show("登录取消");
            JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
        }

        @Override
        public void onLoginError(AccountGlobalError error) {
            Util.logD("TapTap authorization failed. cause: " + error.getMessage());
            JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, "登录失败，您可以选择其他方式登录");
            Toaster.show("登录失败，您可以选择其他方式登录");
        }

        @Override
        public void onLoginSuccess(AccessToken accessToken) {
            Util.logD("TapTap authorization succeed");

            // A missing profile only produces a toast; no result is sent to the SDK's login
            // listener on that branch.
            Profile profile = TapLoginHelper.getCurrentProfile();
            if (profile != null) {
                JZLoginService service = new JZLoginService();
                service.tapLogin(StartActivity.this,
                        profile.getUnionid(),
                        TapLoginHelper.getCurrentAccessToken().toJsonString()
                );
            } else {
                Toaster.show("登录失败，您可以选择其他方式登录");
            }
        }

    };

    /**
     * The callback is registered before startTapLogin so the outcome of this login attempt reaches
     * loginCallback. The only scope requested is public_profile.
     */
    public void TapTapLogin() {
        if ((this.checkBox != null) && (!this.checkBox.isChecked())) {
            Util.showToast(Util.getText("jzyx_common_reg_agree"));
            return;
        }

        TapLoginHelper.registerLoginCallback(loginCallback);
        TapLoginHelper.startTapLogin(this, "public_profile");
    }

    /**
     * Wires every optional view of the inflated layout. Each findViewById result is checked
     * because the view may be absent from the chosen layout.
     */
    private void initUI() {
        ImageButton jzyx_window_back = findViewById(Util.getResourceId("jzyx_window_back", "id"));

        // An origin recorded on the SDK takes precedence over the "fromFlag" extra read in
        // onCreate.
        if (JZYXSDK.getInstance().getWhoGoStartVc() != null) {
            flag = JZYXSDK.getInstance().getWhoGoStartVc();
        }

        JZAccountStore store = new JZAccountStore(JZYXSDK.getInstance().context);
        ArrayList<String> accountList = store.getAccountArray();
        // With no known origin or no stored accounts there is nothing to go back to, so the back
        // button is hidden. INVISIBLE still keeps its space in the header.
        if (Util.isBlank(flag) || accountList.isEmpty()) {
            jzyx_window_back.setVisibility(View.INVISIBLE);
        }


        if (jzyx_window_back != null) {
            // Back target: "SelectActivity" returns to SelectActivity, tagged with fromFlag
            // "StartActivity"; a blank flag or any other value goes to CommonLoginActivity. In
            // every case this screen finishes afterwards.
            jzyx_window_back.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    if (Util.isBlank(flag)) {
                        Intent intent = new Intent(StartActivity.this, CommonLoginActivity.class);
                        startActivity(intent);
                    } else if ("SelectActivity".equals(flag)) {
                        Intent intent = new Intent(StartActivity.this, SelectActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("fromFlag", "StartActivity");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(StartActivity.this, CommonLoginActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }

                @Override
                public void onFastClick() {
                }
            });
        }

        ImageButton jzyx_window_close = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (jzyx_window_close != null) {
            jzyx_window_close.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Cancel is reported only when no user is logged in, so closing after a
                    // successful login does not send a cancel.
                    if (!JZUser.hasLogin()) {
                        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                    }
                    StartActivity.this.finish();
                }

                @Override
                public void onFastClick() {
                }
            });
        }

        checkBox = findViewById(Util.getResourceId("jzyx_common_login_check", "id"));
        if (checkBox != null) {
            // Agreement text with links to the protocol and privacy URLs. LinkMovementMethod makes
            // the links tappable, and HrefToWebView is handed this activity and the checkbox to
            // handle them.
            String html = "我已阅读并同意<a color=\"#999999\" href='" + AppUtil.getProtocolUrl(JZYXSDK.getInstance().context) + "'>《用户协议》</a>和<a href='" + AppUtil.getPrivacyUrl(JZYXSDK.getInstance().context) + "'>《隐私政策》</a>";
            checkBox.setText(html);
            checkBox.setMovementMethod(LinkMovementMethod.getInstance());
            HrefToWebView hrefToWebView = new HrefToWebView();
            hrefToWebView.gotoWebProtocolView(this, checkBox);
        }

        // 一键注册登录按钮
        Button toStart = findViewById(Util.getResourceId("jzyx_start_btn_quick", "id"));
        // One-tap register/login button: starts a guest login through a fresh service and closes
        // this screen.
        if (toStart != null) {
            toStart.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    new JZLoginService().guestLogin();
                    finish();
                }

                @Override
                public void onFastClick() {
                }
            });
        }

        //游客快速登录
        TextView jzyx_start_btn_guest = findViewById(Util.getResourceId("jzyx_start_btn_guest", "id"));
        // Guest button: same guest login as the quick button, then finish.
        if (jzyx_start_btn_guest != null) {
            jzyx_start_btn_guest.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // 游客登录进入
                    new JZLoginService().guestLogin();
                    finish();
                }

                @Override
                public void onFastClick() {
                }
            });
        }

        // 手机号码登录 （输入号码去登录）
        Button jzyx_start_btn_mobile = findViewById(Util.getResourceId("jzyx_start_btn_mobile", "id"));
        if (jzyx_start_btn_mobile != null) {
            jzyx_start_btn_mobile.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // OneLogin is used only when the app id is non-blank and longer than 16
                    // characters. For example, a 17-character id opens the one-tap page, while a
                    // 16-character id falls through to PhoneInputActivity.
                    boolean oneLogin=Util.isNotBlank(JZYXSDK.getInstance().getOneLoginAppId())&&JZYXSDK.getInstance().getOneLoginAppId().length()>16?true:false;
                    if(oneLogin){
                        showOneLogin();
                    }else{
                        // 账号输入验证码登录
                        Intent intent = new Intent(StartActivity.this, PhoneInputActivity.class);
                        Bundle bundle = new Bundle();
                        // This path tags the next screen with fromFlag "PhoneInputActivity",
                        // unlike the other buttons, which pass "StartActivity".
                        bundle.putString("fromFlag", "PhoneInputActivity");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onFastClick() {
                }
            });
        }

        // 手机验证码登录
        TextView jzyx_start_btn_only_phone = findViewById(Util.getResourceId("jzyx_start_btn_only_phone", "id"));
        if (jzyx_start_btn_only_phone != null) {
            jzyx_start_btn_only_phone.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Opens phone verification-code login tagged as coming from this screen, then
                    // closes this one.
                    Intent intent = new Intent(StartActivity.this, PhoneInputActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag", "StartActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFastClick() {
                }
            });
        }

        // 进入常规登录界面
        TextView jzyx_start_btn_common = findViewById(Util.getResourceId("jzyx_start_btn_common", "id"));
        if (jzyx_start_btn_common != null) {
            jzyx_start_btn_common.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Opens the regular account login screen tagged with fromFlag "StartActivity".
                    Intent intent = new Intent(StartActivity.this, CommonLoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag", "StartActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFastClick() {
                }
            });
        }

        // 微信登录
        ImageButton jzyx_start_btn_weixin = findViewById(Util.getResourceId("jzyx_start_btn_weixin", "id"));
        if (jzyx_start_btn_weixin != null) {
            jzyx_start_btn_weixin.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Delegates to LoginByWeixin, which performs the agreement check itself.
                    LoginByWeixin();
                }

                @Override
                public void onFastClick() {
                }
            });
        }

        // QQ登录
        ImageButton btnqq = findViewById(Util.getResourceId("jzyx_start_btn_qq", "id"));
        if (btnqq != null) {
            btnqq.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Delegates to qqLogin, which performs the agreement check and starts the QQ
                    // auth flow.
                    qqLogin();
                }

                @Override
                public void onFastClick() {
                }
            });
        }


        // TapTap登录
        ImageButton btntap = findViewById(Util.getResourceId("jzyx_start_btn_tap", "id"));
        if (btntap != null) {
            // The TapTap button is wired only when com.tds.common.TapCommon is on the classpath;
            // otherwise it is removed from the layout with GONE.
            if (Util.isClassExists("com.tds.common.TapCommon")) {
                btntap.setOnClickListener(new CustomClickListener() {
                    @Override
                    public void onSingleClick() {
                        TapTapLogin();
                    }

                    @Override
                    public void onFastClick() {
                    }
                });
            } else {
                btntap.setVisibility(View.GONE);
            }
        }

        // With third-party login disabled, the WeChat and QQ buttons, the checkbox and the SNS
        // container are hidden. This happens only when both the WeChat and QQ buttons exist in the
        // layout, and the TapTap button is not touched here.
        if (!JZYXSDK.getInstance().isSnsLogin()) {
            Util.logD("关闭第三方登录");

            LinearLayout snslogin_layout = findViewById(Util.getResourceId("jzyx_snslogin_layout", "id"));
            LinearLayout jzyx_common_login_check_layout = findViewById(Util.getResourceId("jzyx_common_login_check_layout", "id"));

            if ((jzyx_start_btn_weixin != null) && (btnqq != null)) {
                jzyx_start_btn_weixin.setVisibility(View.GONE);
                btnqq.setVisibility(View.GONE);
                if (checkBox != null) {
                    checkBox.setVisibility(View.GONE);
                }

                if (snslogin_layout != null) {
                    snslogin_layout.setVisibility(View.GONE);
                }
                if (jzyx_common_login_check_layout != null) {
                    // The agreement row becomes INVISIBLE rather than GONE, so it still reserves
                    // its height.
                    jzyx_common_login_check_layout.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            Util.logD("开启第三方登录");
        }


        // Phone input used by the next button and the 3-4-4 formatter below. It may be null in
        // layouts that have no inline phone entry.
        final EditText phoneInput = findViewById(Util.getResourceId("jzyx_phone_input", "id"));
        Button phoneNext = findViewById(Util.getResourceId("jzyx_phone_next_setup", "id"));
        if (phoneNext != null) {
            phoneNext.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    Util.hideKeyBoard(StartActivity.this, phoneInput);
                    // Spaces inserted by the formatter are stripped before validation, for example
                    // "123 4567 8901" becomes "12345678901". Blank input and invalid input each
                    // show their own toast.
                    String phoneText = phoneInput.getText().toString().replace(" ", "");
                    if (Util.isBlank(phoneText)) {
                        Util.showToast(Util.getText("jzyx_phone_error_blank"));
                    } else if (!Util.isValidPhone(phoneText)) {
                        Util.showToast(Util.getText("jzyx_phone_error_invalid"));
                    } else {
                        // Only a non-blank, valid number reaches the shared service's account
                        // check, with this activity as the caller.
                        service.phoneAccountCheck(StartActivity.this, phoneText);
                    }
                }

                @Override
                public void onFastClick() {
                }
            });
        }

        // One-pass button: finishes this screen and opens the OneLogin page, and showOneLogin also
        // calls finish itself.
        Button oneLoginBt = findViewById(Util.getResourceId("jzyx_start_one_pass", "id"));
        if (oneLoginBt != null) {
            oneLoginBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    showOneLogin();
                }
            });
        }

        if (phoneInput != null) {
            // 预填号码按 3-4-4 分段显示
            if (!Util.isBlank(phoneNumber)) {
                // A space is inserted before index 3 and before index 7. For example,
                // "12345678901" becomes "123 4567 8901". The watcher is attached after this
                // setText, so the prefill is not re-processed.
                int length = phoneNumber.length();
                StringBuilder phone = new StringBuilder();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        if (i == 3) {
                            phone.append(' ').append(phoneNumber, i, i + 1);
                        } else if (i == 7) {
                            phone.append(' ').append(phoneNumber, i, i + 1);
                        } else {
                            phone.append(phoneNumber, i, i + 1);
                        }
                    }
                    phoneInput.setText(phone.toString());
                }
            }

            // Live 3-4-4 spacing while typing. Calling setText inside onTextChanged fires the
            // watcher again, but the new lengths (5 or 10) match no branch, so it does not loop.
            phoneInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The length is measured on trimmed text. At 4 characters a space is put after
                    // the third, so "1234" becomes "123 4". At 9, "123 45678" becomes "123 4567
                    // 8". The cursor is then moved to the end of the rewritten text.
                    String phone = s.toString().trim();
                    int length = phone.length();
                    if (length == 4) {
                        String newPhone;
                        if (" ".equals(phone.substring(3))) {
                            newPhone = phone.substring(0, 3);
                        } else {
                            newPhone = phone.substring(0, 3) + " " + phone.substring(3);
                        }
                        phoneInput.setText(newPhone);
                        phoneInput.setSelection(newPhone.length());
                    } else if (length == 9) {
                        String newPhone;
                        if (" ".equals(phone.substring(8))) {
                            newPhone = phone.substring(0, 8);
                        } else {
                            newPhone = phone.substring(0, 8) + " " + phone.substring(8);
                        }
                        phoneInput.setText(newPhone);
                        phoneInput.setSelection(newPhone.length());
                    } else if (length < 3) {
                        phoneInput.setSelection(phone.length());
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 13 characters is 11 digits plus the two formatting spaces, meaning the
                    // number is complete, so the keyboard is hidden.
                    if (s.length() == 13) {
                        Util.hideKeyBoard(StartActivity.this, phoneInput);
                    }
                }
            });
        }

    }

    /**
     * QQ login: after the agreement check, a new listener is built and mTencent.login is started
     * with scope "all". The result arrives through onActivityResult, which routes it back to this
     * listener.
     */
    private void qqLogin() {
        if ((checkBox != null) && (!checkBox.isChecked())) {
            Util.showToast(Util.getText("jzyx_common_reg_agree"));
            return;
        }

        loginListener = new IUiListener() {

            @Override
            public void onCancel() {
                Util.showToast("授权取消！");
            }

            @Override
            public void onComplete(Object response) {
                // The response is cast to JSONObject and must carry access_token, expires_in and
                // openid. A missing key throws JSONException, which is printed, and mTencent keeps
                // whatever token it had before.
                JSONObject json = (JSONObject) response;
                try {
                    String accessToken = json.getString("access_token");
                    String expires = json.getString("expires_in");
                    String openidString = json.getString("openid");
                    mTencent.setAccessToken(accessToken, expires);
                    mTencent.setOpenId(openidString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(UiError e) {
                Util.showToast("授权出错！");
            }
        };
        mTencent.login(this, "all", loginListener);
    }

    /**
     * One-tap carrier login: closes this screen and records the button event. It builds a custom
     * title view and a dialog theme sized to the current window, then requests a token. On the
     * result, status 200 goes to service.oneLogin, the two listed error codes reopen this screen,
     * and every other error opens PhoneInputActivity.
     */
    private void showOneLogin() {
        this.finish();
        String protocolUrl = AppUtil.getProtocolUrl(JZYXSDK.getInstance().context);
        String privacyUrl = AppUtil.getPrivacyUrl(JZYXSDK.getInstance().context);

        MarkHelper.getInstance().mark("sdk_onelogin_button");

        //设置顶部标题样式
        RelativeLayout logo = (RelativeLayout) getLayoutInflater().inflate(Util.getResourceId("jzyx_one_login_title", "layout"), null);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title view is centred horizontally with 60dp side margins and a 13dp top margin.
        logoParams.setMargins(DensityUtils.dip2px(60f), DensityUtils.dip2px(13f), DensityUtils.dip2px(60f), 0);
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logo.setLayoutParams(logoParams);

        // The custom title view is registered under the key "one_login_title" below, before the
        // token request.
        AuthRegisterViewConfig config = new AuthRegisterViewConfig.Builder()
                .setView(logo)
                .setRootViewId(1)
                .build();


        // Window size in dp drives every offset below. For example, with w=360 and h=640: btnW is
        // 274, the slogan top is 121, the number 51, the switch link 166, the button 268 and the
        // privacy row 64, each truncated by the int casts.
        int w = DensityUtils.px2dip(getCurWidth());
        int h = DensityUtils.px2dip(getCurHeight());

        // The login button and the privacy row both take 76.2% of the dialog width.
        int btnW = (int) (w * 0.762);

        //设置单点登录页面样式
        OneLoginThemeConfig themeConfig = new OneLoginThemeConfig.Builder()
                //是否弹窗、宽高
                .setDialogTheme(true, w, h, 0, 0, false, false)
                //页面背景图片
                .setAuthBGImgPath("gt_one_login_bg")
                //顶部返回按钮
                .setAuthNavReturnImgView("jzyx_win_back_black_new", 52, 52, false, 0)
                //LOGO的宽高、边距
                .setLogoImgView("", 79, 19, false, 24, 0, 0)
                //标题的颜色、大小
                .setAuthNavLayout(Util.getResourceId("gt_one_login_number_color", "color"), 49, true, false)
                //标语部分颜色、大小、边距
                .setSloganView(Util.getResourceId("gt_one_login_slogan_text_color", "color"), 9, (int) (h * 0.19), 0, 0)
                //手机号部分颜色、大小、边距
                .setNumberView(Util.getResourceId("jzyx_number_text", "color"), 25, (int) (h * 0.08), 0, 0)
                //切换账号
                .setSwitchView("切换账号", Util.getResourceId("jzyx_new_check", "color"), 16, false, (int) (h * 0.26), 0, 0)
                //一键登录按钮的样式及文字、字体颜色大小
                .setLogBtnLayout("gt_one_login_btn_dy_normal", "gt_one_login_btn_dy_normal", btnW, 39, (int) (h * 0.42), 0, 0)
                .setLogBtnTextView("本机号码一键登录", Util.getResourceId("jzyx_white", "color"), 16)
                .setLogBtnLoadingView("umcsdk_load_dot_white", 20, 20, 12)
                //条款勾选框样式
                .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", false, 16, 16, 0, 4)
                //勾选栏容器布局
                .setPrivacyLayout(btnW, 0, (int) (h * 0.1), 0, true)
                //文字颜色、大小、边距
                .setPrivacyClauseView(Util.getResourceId("gt_one_login_slogan_text_color", "color"), Util.getResourceId("jzyx_visited", "color"), 11)
                //协议详情页
                .setWebNavReturnImgView("jzyx_win_back_black_new", 52, 52, 12, true, 0)
                //协议点击链接
                .setPrivacyClauseTextStrings("我已阅读并同意 ", "用户协议", protocolUrl, "", " 和 ", "隐私政策", privacyUrl, "", " 以及 ", "", "", "")
                .build();

        // The title config must be added before requestToken so the auth page includes it. The
        // listener's onResult decides where the user goes next.
        OneLoginHelper.with()
                .addOneLoginRegisterViewConfig("one_login_title", config)
                .requestToken(themeConfig, new AbstractOneLoginListener() {

                    @Override
                    public void onAuthActivityCreate(Activity activity) {
                        Util.logD("onelogin-授权页面拉起");
                        // Records that the auth window actually opened, separately from the button
                        // mark made before the request.
                        MarkHelper.getInstance().mark("sdk_onelogin_window");
                        super.onAuthActivityCreate(activity);
                    }

                    @Override
                    public void onRequestTokenSecurityPhone(String maskPhone) {
                        Util.logD("onelogin-取号成功:" + maskPhone);
                        super.onRequestTokenSecurityPhone(maskPhone);
                    }

                    @Override
                    public void onResult(JSONObject response) {
                        try {
                            // Any status other than 200 is treated as failure and branches on
                            // errorCode. A missing status or errorCode throws JSONException, which
                            // is caught at the outer catch.
                            if (response.getInt("status") != 200) {
                                String errorCode = response.getString("errorCode");
                                // The codes are compared as strings. These two reopen this start
                                // screen with fromFlag "StartActivity"; the Intent is built from
                                // the SDK's context.
                                if (errorCode.equals("-20301") || errorCode.equals("-20302")) {
                                    //用户点击返回按钮关闭了授权页面
                                    //回到启动界面
                                    Util.logD("用户点击返回键关闭了授权页面");
                                    Intent intent = new Intent(JZYXSDK.getInstance().context, StartActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("fromFlag", "StartActivity");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    //进入输入手机号登录界面
                                    OneLoginHelper.with().dismissAuthActivity();
                                    Intent intent = new Intent(JZYXSDK.getInstance().context, PhoneInputActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("fromFlag", "StartActivity");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                                return;
                            } else {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("process_id", response.getString("process_id"));
                                    json.put("token", response.getString("token"));
                                    json.put("authcode", response.optString("authcode"));
                                    //一键登录接口
                                    OneLoginHelper.with().dismissAuthActivity();
                                    // process_id and token are read with getString and throw if
                                    // absent, which the inner catch prints. authcode uses
                                    // optString, which yields "" when the key is missing. The auth
                                    // page is dismissed before the exchange starts.
                                    service.oneLogin(StartActivity.this, response.getString("process_id"), response.getString("token"), response.optString("authcode"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Results that are not RESULT_OK are ignored. For the QQ request code, both Tencent handlers
     * receive loginListener, whose onComplete stores the token and openid on mTencent before they
     * are read below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == Constants.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, loginListener);
            Tencent.handleResultData(intent, loginListener);
            UserInfo info = new UserInfo(this, mTencent.getQQToken());
            // The openid and token are copied into finals so the anonymous user-info listener can
            // pass them to service.qqLogin.
            final String openId = mTencent.getOpenId();
            final String accessToken = mTencent.getAccessToken();
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    try {
                        JZLoginService service = new JZLoginService();
                        // The login call uses the values captured before the user-info request
                        // together with the configured QQ app id. Cancel and error in this
                        // listener do nothing.
                        service.qqLogin(StartActivity.this, openId, JZYXSDK.getInstance().getQqAppId(), accessToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(UiError uiError) {

                }
            });
        }
    }

    /**
     * The default back handling runs first. A cancel is reported only when nobody has logged in,
     * then the screen is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!JZUser.hasLogin()) {
            JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Clears the SDK's login-view flag when this screen is destroyed.
        JZYXSDK.getInstance().setShowLoginView(false);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Marks the login view as showing each time this screen comes to the front.
        JZYXSDK.getInstance().setShowLoginView(true);
        super.onResume();
    }
}
