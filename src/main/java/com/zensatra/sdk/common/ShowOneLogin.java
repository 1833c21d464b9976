/*
 * Builds the one-tap phone-number login page as a dialog through the OneLogin library, launches it
 * and routes its outcome. showOneLogin inflates a custom title bar with a banner image and close
 * button, sizes the dialog from the orientation and screen metrics, assembles the theme, and calls
 * requestToken. An anonymous listener then handles the checkbox, token and result callbacks. On
 * success it hands the process id and token to JZLoginService for verification; on error it opens
 * either StartActivity or PhoneInputActivity. The SDK-wide show-login-view flag is set on entry
 * and cleared when the close button is tapped or a result arrives.
 */
package com.zensatra.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.zensatra.sdk.activity.PhoneInputActivity;
import com.zensatra.sdk.activity.StartActivity;
import com.zensatra.sdk.core.ConfigInfo;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.dialog.OneLoginDialog;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.DensityUtils;
import com.zensatra.sdk.utils.Util;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowOneLogin {

    public final Activity activity;
    public final Context context;
    /**
     * One instance per process, bound to the Activity of the last getInstance call: a call with
     * another Activity replaces it.
     */
    public volatile static ShowOneLogin oneLogin;

    /**
     * activity inflates the title layout, requests the token and starts the follow-up screens.
     * context holds the application context, used for AppUtil lookups and as the Intent source.
     */
    public ShowOneLogin(Activity activity) {
        this.activity = activity;
        this.context = this.activity.getApplicationContext();
    }

    /**
     * Returns true only when the display is at least 600dp on both axes. For example, 1600x2560 px
     * at density 2 gives 800x1280 dp, so it returns true. The result only matters in portrait,
     * where it switches to a fixed dialog width.
     */
    private boolean checkDisplayCutout() {
        DisplayMetrics dm = new DisplayMetrics();//获取屏幕尺寸
        // Measures through the window manager of the SDK's stored context, not this.activity, so
        // that context must be an Activity.
        Display display = JZYXSDK.getInstance().context.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        float heightPixels = dm.heightPixels;
        float widthPixels = dm.widthPixels;
        float density = dm.density;
        float heightDp = heightPixels / density;
        float widthDp = widthPixels / density;
        return widthDp >= 600f && heightDp >= 600f;
    }

    /**
     * Double-checked creation: the outer check skips locking in the common case, and the inner
     * check stops two threads from both replacing the instance. Activities are compared by
     * reference.
     */
    public static ShowOneLogin getInstance(Activity activity) {
        if (oneLogin == null || oneLogin.activity != activity) {
            synchronized (ShowOneLogin.class) {
                if (oneLogin == null || oneLogin.activity != activity) {
                    oneLogin = new ShowOneLogin(activity);
                }
            }
        }
        return oneLogin;
    }

    public void showOneLogin() {
        // Marks the login view as shown. The close button and the start of onResult set it back to
        // false.
        JZYXSDK.getInstance().setShowLoginView(true);

        final String protocolUrl = AppUtil.getProtocolUrl(this.context);
        final String privacyUrl = AppUtil.getPrivacyUrl(this.context);
        // 一键登录
        MarkHelper.getInstance().mark("sdk_onelogin_login");
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent, so the layout params are set explicitly on the next line.
        RelativeLayout titleLayout = (RelativeLayout) inflater.inflate(Util.getResourceId("jzyx_one_login_skin_title", "layout"), null);
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final ImageView skinView = titleLayout.findViewById(Util.getResourceId("jzyx_one_login_skin", "id"));

        if (skinView != null) {
            // Loads the banner background from a local file path as a file URI and crops it to
            // fill the image view.
            final String bgPath = AppUtil.getBannerBgPath(this.context);
            skinView.setImageURI(Uri.fromFile(new File(bgPath)));
            skinView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // 授权页面自定义右上角关闭按钮控件
        ImageButton closeButton = titleLayout.findViewById(Util.getResourceId("jzyx_window_close", "id"));
        closeButton.setOnClickListener(new CustomClickListener() {
            public void onSingleClick() {
                // 点击关闭
                if (!JZUser.hasLogin()) {
                    JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                    MarkHelper.getInstance().mark("sdk_close_onelogin_window");
                }
                OneLoginHelper.with().dismissAuthActivity();
                JZYXSDK.getInstance().setShowLoginView(false);
            }

            public void onFastClick() {
            }
        });

        // Wraps the title layout so it can be registered below under the key one_login_title.
        AuthRegisterViewConfig titleViewConfig = new AuthRegisterViewConfig.Builder().setView(titleLayout).setRootViewId(1).build();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Resources resources = activity.getResources();
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;

        int width;
        // In landscape the display height is the short edge, so the dialog width is 88% of it in
        // dp.
        if ("landscape".equals(JZYXSDK.getInstance().getOrientation())) {
            width = (int) (DensityUtils.px2dip(deviceHeight) * 0.88);
        } else {
            // 对大于或等于 600dp 大小的刘海屏和全面屏设备进行特殊处理，使授权页面 UI 展示不拉伸
            if (checkDisplayCutout()) {
                // Large screens use a fixed 360dp basis instead of the real width, which keeps the
                // dialog from stretching.
                width = (int) (DensityUtils.px2dip(DensityUtils.dip2px(360)) * 0.88);
            } else {
                // Takes the larger of the smallest-width in px and the actual width in px, then
                // uses 88% of it converted to dp.
                int screenWidthPx = DensityUtils.dip2px(resources.getConfiguration().smallestScreenWidthDp);
                if (screenWidthPx < deviceWidth) {
                    screenWidthPx = deviceWidth;
                }
                width = DensityUtils.px2dip((float) (screenWidthPx * 0.88));
            }
        }

        // Every size below derives from width. For example, width 316 gives height
        // (int)(316*1.14)=360, navHeight (int)(360*0.372)=133, logBtnWidth (int)(316*0.88)=278 and
        // privacyWidth (int)(278*0.88)=244.
        int height = (int) (width * 1.14);
        int navHeight = (int) (height * 0.372);
        int logBtnWidth = (int) (width * 0.88);
        int privacyWidth = (int) (logBtnWidth * 0.88);

        // Vertical offsets as fractions of height. With height 360 they are number 12, slogan 43,
        // login button 79, privacy 129 and switch 187, truncated toward zero.
        int numberTop = (int) (height * 0.034), sloganTop = (int) (height * 0.12), logBtnTop = (int) (height * 0.22), privacyTop = (int) (height * 0.36), switchTop = (int) (height * 0.52);

        // Dialog mode uses the computed width and height. Colours are resolved to resource ids
        // through Util.getResourceId, while images are passed by resource name.
        OneLoginThemeConfig config = new OneLoginThemeConfig.Builder()
                // 弹窗模式
                .setDialogTheme(true, width, height, 0, 0, false, false)

                // 授权页背景
                .setAuthBGImgPath("gt_one_login_bg")

                // logo
                .setLogoImgView("", 79, 19, false, 24, 0, 0)

                // 原生控件导航栏
                .setAuthNavLayout(Util.getResourceId("gt_one_login_number_color", "color"), navHeight, true, false)

                // 标语
                .setSloganView(Util.getResourceId("gt_one_login_slogan_text_color", "color"), 10, sloganTop, 0, 0)

                // 手机号
                .setNumberView(Util.getResourceId("jzyx_number_text", "color"), 24, numberTop, 0, 0).setNumberViewTypeface(Typeface.defaultFromStyle(Typeface.BOLD))

                // 切换到其他方式登录
                .setSwitchView("其他方式登录", Util.getResourceId("jzyx_visited", "color"), 14, false, switchTop, 0, 0)

                // 登录按钮
                .setLogBtnLayout(OneLoginDialog.getSystemButtonBgName(), OneLoginDialog.getSystemButtonBgName(), logBtnWidth, 39, logBtnTop, 0, 0)
                .setLogBtnTextView("本机号码一键登录", Util.getResourceId("jzyx_white", "color"), 16)
                .setLogBtnLoadingView("umcsdk_load_dot_white", 20, 20, 12)

                // 用户协议和隐私政策
                .setPrivacyCheckBox("jzyx_one_login_pri_uncheck", "jzyx_one_login_pri_check", false, 16, 16, 0, 10)
                .setPrivacyLayout(privacyWidth, privacyTop, 0, 0, true)
                .setPrivacyClauseView(Util.getResourceId("gt_one_login_slogan_text_color", "color"), Util.getResourceId("jzyx_visited", "color"), 11)
                .setWebNavReturnImgView("jzyx_win_back_black_new", 52, 52, 12, true, 0)
                .setPrivacyClauseTextStrings("我已阅读并同意 ", "用户协议", protocolUrl, "", "和", "隐私政策", privacyUrl, "", "以及", "", "", "")
                .setPrivacyAddFrenchQuotes(true)// 设置《》符号
                .setPrivacyTextGravity(Gravity.START | Gravity.TOP)
                .build();
        // The custom title view must be registered before requestToken so that it appears on the
        // auth page this call opens.
        OneLoginHelper.with()
                // 注册自定义标题栏
                .addOneLoginRegisterViewConfig("one_login_title", titleViewConfig)

                .requestToken(activity, config, new AbstractOneLoginListener() {

                    @Override
                    public void onAuthActivityCreate(Activity authActivity) {
                        Util.logD("onelogin-授权页面拉起");
                        super.onAuthActivityCreate(authActivity);
                    }

                    @Override
                    public void onPrivacyCheckBoxClick(boolean isCheck) {
                        // Only checking the box sets the protocol flag. Unchecking leaves any
                        // earlier true value in place.
                        if (isCheck) {
                            MarkHelper.getInstance().mark("sdk_protocol_check");
                            // 点击勾选
                            ConfigInfo.getInstance().setOnePassProtocol(true);
                        }
                        super.onPrivacyCheckBoxClick(isCheck);
                    }

                    @Override
                    public void onRequestTokenSecurityPhone(String securityPhone) {
                        Util.logD("onelogin-取号成功");
                        super.onRequestTokenSecurityPhone(securityPhone);
                    }

                    @Override
                    public void onResult(JSONObject response) {
                        try {
                            // Cleared before any parsing, so the flag is false even if a
                            // JSONException follows.
                            JZYXSDK.getInstance().setShowLoginView(false);
                            if (response.getInt("status") != 200) {
                                String errorCode = response.getString("errorCode");
                                // These two codes send the user back to StartActivity, tagged
                                // fromFlag=oneLoginDialog.
                                if (errorCode.equals("-20301") || errorCode.equals("-20302")) {
                                    // 点击返回
                                    Util.logD("用户点击返回键关闭了授权页面");
                                    // The Intent is built from the application context but started
                                    // through the activity.
                                    Intent intent = new Intent(context, StartActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("fromFlag", "oneLoginDialog");
                                    intent.putExtras(bundle);
                                    activity.startActivity(intent);
                                } else {
                                    // 一键登录失败
                                    if (!errorCode.equals("-20303")) {
                                        MarkHelper.getInstance().mark("sdk_onelogin_fail", response.toString());
                                        Util.showToast("您的设备无法一键登录，帮您跳转到账号登录");
                                    }
                                    // Every other error code ends here. Only -20303 skips the
                                    // failure mark and toast, but it still dismisses the page and
                                    // opens PhoneInputActivity with the same fromFlag.
                                    OneLoginHelper.with().dismissAuthActivity();
                                    Intent intent = new Intent(context, PhoneInputActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("fromFlag", "oneLoginDialog");
                                    intent.putExtras(bundle);
                                    // 跳转到手机号输入页
                                    activity.startActivity(intent);
                                }
                            } else {
                                // 获取token，然后校验
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    // The auth page is dismissed before verification. process_id
                                    // and token must be present, or getString throws into the
                                    // catch below. authcode is read with optString, which gives an
                                    // empty string when it is absent. All three go to
                                    // JZLoginService.oneLogin together with the activity.
                                    JZLoginService client = new JZLoginService();
                                    jsonObject.put("process_id", response.getString("process_id"));
                                    jsonObject.put("token", response.getString("token"));
                                    jsonObject.put("authcode", response.optString("authcode"));

                                    // 关闭授权页
                                    OneLoginHelper.with().dismissAuthActivity();
                                    // 一键登录校验
                                    client.oneLogin(activity, response.getString("process_id"), response.getString("token"), response.optString("authcode"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            // Reached when status or errorCode is missing from the response. The
                            // parse message is recorded as a one-login failure, and no screen is
                            // opened.
                            e.printStackTrace();
                            MarkHelper.getInstance().mark("sdk_onelogin_fail", e.getMessage());
                        }
                    }
                });
    }

}
