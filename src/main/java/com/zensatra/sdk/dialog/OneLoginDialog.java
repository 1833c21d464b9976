/*
 * Builds and shows a one-tap phone-number login dialog through OneLoginHelper, and supplies button
 * and checkbox drawables tinted with the SDK's configured button colour. showOneLogin inflates a
 * title bar with a close button and sizes the dialog from the screen metrics and orientation. It
 * then builds an OneLoginThemeConfig and calls requestToken with a listener. That listener swaps
 * the submit button background as the privacy box toggles. On the result, it either passes the
 * token to JZLoginService, reports a cancel, or falls back to PhoneInputDialog. The static
 * geetDialog carries the live dialog from the creation callback to later checkbox clicks, and the
 * close button and onResult both clear it.
 */
package com.zensatra.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.ProtocolShakeStyle;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.geetest.onelogin.view.GTContainerWithLifecycle;
import com.geetest.onelogin.view.GTGifView;
import com.geetest.onelogin.view.GTVideoView;
import com.geetest.onelogin.view.LoadingImageView;
import com.zensatra.sdk.core.ConfigInfo;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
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

/**
 * Binds the login flow to one hosting activity. The activity inflates the title bar and is passed
 * to requestToken, while the application context is used to load and tint the checkbox icons.
 */
public class OneLoginDialog {
    public final Context context;
    public final Activity activity;

    public OneLoginDialog(Activity activity) {
        this.activity = activity;
        // The application context, not the activity, is kept for drawable loading, so this use
        // does not depend on the activity's own context.
        context = activity.getApplicationContext();
    }

    /**
     * The field must be volatile so the unsynchronized first check in getInstance never sees a
     * partly constructed instance.
     */
    public static volatile OneLoginDialog oneLogin;
    /**
     * Set in onAuthDialogCreate, read in onPrivacyCheckBoxClick to find the submit layout again,
     * and set back to null by the close button and at the start of onResult. Any code reading it
     * must allow for null.
     */
    public static Dialog geetDialog;

    /**
     * 单例模式
     *
     * @param activity activity
     * @return oneLogin
     */
    public static OneLoginDialog getInstance(Activity activity) {
        // Double-checked locking on the volatile field. A call with another activity (the first
        // one was destroyed or recreated) gets a new instance bound to that activity.
        if (oneLogin == null || oneLogin.activity != activity) {
            synchronized (OneLoginDialog.class) {
                if (oneLogin == null || oneLogin.activity != activity) {
                    oneLogin = new OneLoginDialog(activity);
                }
            }
        }
        return oneLogin;
    }

    /**
     * Returns true only when both screen dimensions are at least 600dp. It reads the display
     * through the SDK's stored context rather than this activity. For example, 1080x2400 px at
     * density 2.75 gives about 392x872 dp, so false; 1600x2560 px at density 2.0 gives 800x1280
     * dp, so true. The result picks the portrait dialog width and the checkbox icon variant.
     */
    private boolean checkDisplayCutout() {
        // 获取屏幕的密度信息
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = JZYXSDK.getInstance().context.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // 获取屏幕的像素尺寸
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        float density = displayMetrics.density;
        // 计算屏幕在dp单位下的大小
        float dpWidth = width / density;
        float dpHeight = height / density;
        // 判断屏幕是否大于600dp * 600dp
        return dpWidth >= 600 && dpHeight >= 600;
    }

    /**
     * 获取一键登录和手机号登录 按钮Drawable
     *
     * @return GradientDrawable
     */
    public static GradientDrawable getCustomerBtnDrawable(boolean isClickable) {
        // With no configured hex, resetLoginButtonDrawable decides, and there isClickable picks
        // full or translucent colour. With a hex, when its skin drawable exists, a solid rectangle
        // of the configured colour comes back whatever isClickable is. Only when the resource is
        // missing does the translucent variant apply.
        if (Util.isBlank(JZYXSDK.getInstance().getButtonBgHex())) {
            return resetLoginButtonDrawable(isClickable);
        } else {
            // The hex is lowercased and its '#' removed to form a resource name, for example
            // "#FF6A00" becomes "jzyx_button_skin_ff6a00". The resource is only tested for
            // existence; the drawable is built from getButtonBgColor.
            String btnRes = "jzyx_button_skin_"
                    + JZYXSDK.getInstance().getButtonBgHex().toLowerCase().replace("#", "");
            int drawableResId = Util.getResourceId(btnRes, "drawable");
            if (drawableResId != 0) {
                return AppUtil.createRectangleDrawable(JZYXSDK.getInstance().getButtonBgColor(), 0, 0, null);
            } else {
                return resetLoginButtonDrawable(isClickable);
            }
        }
    }

    /**
     * 获取一键登录和手机号登录 按钮Drawable
     *
     * @return GradientDrawable
     */
    public static GradientDrawable resetLoginButtonDrawable(boolean isClickable) {
        // In Color.parseColor's #AARRGGBB form, the "D9" prefix sets alpha to 217 of 255 (about
        // 85% opacity) over the configured or default colour. Color.parseColor accepts only 6 or 8
        // hex digits, so only a configured hex of six digits, with or without '#', is used here;
        // any other length keeps the default.
        String defaultBtnBgHex = "#D95B8BFF";
        if (Util.isNotBlank(JZYXSDK.getInstance().getButtonBgHex())
                && JZYXSDK.getInstance().getButtonBgHex().replace("#", "").length() == 6) {
            defaultBtnBgHex = "#D9" + JZYXSDK.getInstance().getButtonBgHex().replace("#", "");
        }
        // defaultBtnBgHex is used only on the false branch. For a configured "#FF6A00" the
        // unchecked button is drawn with "#D9FF6A00", and with nothing configured it is drawn with
        // "#D95B8BFF".
        if (isClickable) {
            return AppUtil.createRectangleDrawable(JZYXSDK.getInstance().getButtonBgColor(), 0, 0, null);
        }
        // 未勾选协议时使用半透明的默认值
        return AppUtil.createRectangleDrawable(Color.parseColor(defaultBtnBgHex), 0, 0, null);
    }

    /**
     * 获取ButtonBg 背景资源
     *
     * @return String
     */
    public static String getSystemButtonBgName() {
        // Returns a drawable name, not a drawable, for setLogBtnLayout. A blank hex maps straight
        // to the common skin, and so does any name with no matching drawable resource.
        if (Util.isBlank(JZYXSDK.getInstance().getButtonBgHex())) {
            return "jzyx_button_skin_common";
        }
        String btnBg = JZYXSDK.getInstance().getButtonBgHex().replace("#", "");
        // Any hex that is not exactly six characters after stripping '#' falls back to "5B8BFF"
        // before the resource lookup. As in getCustomerBtnDrawable, the hex is lowercased, since
        // resource names are.
        if (btnBg.length() != 6) {
            btnBg = "5B8BFF";
        }
        String btnRes = "jzyx_button_skin_" + btnBg.toLowerCase();
        // Util.getResourceId returning 0 marks a missing resource here, as it does in
        // getCustomerBtnDrawable.
        int drawableResId = Util.getResourceId(btnRes, "drawable");
        if (drawableResId != 0) {
            return btnRes;
        } else {
            return "jzyx_button_skin_common";
        }
    }

    /**
     * Gen Check Btn Drawable
     *
     * @param context  context
     * @param drawableResId drawable resource id
     * @param color    color
     * @return Drawable
     */
    private Drawable getTintedDrawable(Context context, int drawableResId, int color) {

        // Returns null when the resource cannot be loaded. Otherwise the drawable is loaded a
        // second time and mutate()d before tinting, so the tint stays on this copy and does not
        // reach other drawables sharing the same resource state.
        if (ContextCompat.getDrawable(context, drawableResId) != null) {
            Drawable wrappedDrawable = DrawableCompat.wrap(
                    ContextCompat.getDrawable(context, drawableResId).mutate()
            );
            DrawableCompat.setTint(wrappedDrawable, color);
            // Fixes the wrapped drawable's layout direction to left-to-right, whatever the locale.
            wrappedDrawable.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            return wrappedDrawable;
        }

        return null;
    }

    /**
     * 获取 本身控件的ID
     *
     * @param context context
     * @param view    view
     * @return 资源名称
     */
    public static String getViewIdName(Context context, View view) {
        // Views without an id, and ids that are not in the app's resources, make getResourceName
        // throw NotFoundException, and both map to "UNKNOWN_ID".
        int id = view.getId();
        try {
            return context.getResources().getResourceName(id);
        } catch (Resources.NotFoundException e) {
            return "UNKNOWN_ID";
        }
    }

    /**
     * 遍历控件ID
     *
     * @param view view
     */
    public static void traverseViews(View view) {
        // Walks the tree depth first and logs only leaf views. A ViewGroup is never logged itself,
        // only the views beneath it.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                traverseViews(child);
            }
        } else {
            Util.logD("View Name : " + getViewIdName(view.getContext(), view) + "  *** View ID :" + view.getId() + "  *** ClassName :" + view.getAccessibilityClassName() + "***");
        }
    }

    /**
     * show 一键登录
     */
    public void showOneLogin() {

        // Marks the login view as showing. The close button and onResult both set the flag back to
        // false.
        JZYXSDK.getInstance().setShowLoginView(true);
        String protocolUrl = AppUtil.getProtocolUrl(context);
        String privacyUrl = AppUtil.getPrivacyUrl(context);

        MarkHelper.getInstance().mark("sdk_onelogin_window");

        // 通过 xml 文件获得控件的 View
        RelativeLayout titleView = (RelativeLayout) activity.getLayoutInflater().inflate(Util.getResourceId("jzyx_one_login_skin_title", "layout"), null);
        titleView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        // When the banner path is blank, or the layout has no such image view, the layout's own
        // image stays.
        ImageView titleImage = titleView.findViewById(Util.getResourceId("jzyx_one_login_skin", "id"));
        if (titleImage != null) {
            String fileName = AppUtil.getBannerBgPath(context);
            if (Util.isNotBlank(fileName)) {
                // Loads the banner straight from a file Uri, and CENTER_CROP fills the title area,
                // trimming edges instead of letterboxing.
                titleImage.setImageURI(Uri.fromFile(new File(fileName)));
                titleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        // 登录窗口关闭按钮 id
        ImageButton backImageButton = titleView.findViewById(Util.getResourceId("jzyx_window_close", "id"));
        // The close button ends the flow on the SDK side. A cancel reaches the login listener only
        // while no user is logged in; the auth page is dismissed in every case, and the shared
        // dialog reference and showing flag are reset.
        backImageButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                if (!JZUser.hasLogin()) {
                    JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                    MarkHelper.getInstance().mark("sdk_login_cancel", "sdk_close_onelogin_window");
                }
                OneLoginHelper.with().dismissAuthActivity();
                geetDialog = null;
                JZYXSDK.getInstance().setShowLoginView(false);
            }

            // A click routed to onFastClick does nothing.
            @Override
            public void onFastClick() {

            }
        });

        //1. 自定义控件对象  2.添加控件的位置, 值是根布局中控件的id
        AuthRegisterViewConfig registerViewConfig = new AuthRegisterViewConfig.Builder()
                .setView(titleView)
                .setRootViewId(1)
                .build();


        // The metrics come from this activity's display. Later steps compare pixels against
        // dp-derived values, so the units are converted through DensityUtils before use.
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        Resources resources = activity.getResources();
        int deviceWidth = outMetrics.widthPixels;
        int deviceHeight = outMetrics.heightPixels;
        // Holds the dialog width in dp. One of the three branches below always assigns it.
        int dialogWidth = 0;

        // 横屏计算 权重
        if ("landscape".equals(JZYXSDK.getInstance().getOrientation())) {
            // In landscape the width is 88% of the screen height in dp. For example, a 1080 px
            // height at density 2.75 gives about 392 dp, and (int)(392*0.88) = 344.
            dialogWidth = (int) (DensityUtils.px2dip(deviceHeight) * 0.88);
        } else {
            if (checkDisplayCutout()) {
                Util.logD("checkDisplayCutout ***** ok");
                // On screens of at least 600dp each way, the width is fixed near 360dp times 0.88.
                // The dp to px to dp round trip gives about 360, so the width comes to 316.
                dialogWidth = (int) (DensityUtils.px2dip(DensityUtils.dip2px(360))* 0.88);
            } else {
                Util.logD("checkDisplayCutout ***** no");
                int deviceMinWidth = resources.getConfiguration().smallestScreenWidthDp;
                deviceMinWidth = DensityUtils.dip2px(deviceMinWidth);
                deviceMinWidth = deviceMinWidth < deviceWidth ? outMetrics.widthPixels : deviceMinWidth;
                dialogWidth = DensityUtils.px2dip((float) (deviceMinWidth * 0.88));
            }
        }

        // Every offset below is a fraction of this height, in the same dp units as dialogWidth. With a
        // width of 316: height 360, number 12, slogan 43, button 79, privacy 129, nav 133, switch
        // 187, button width 278, privacy width 250. The fractions rise in that order, so the
        // elements stack top to bottom without overlap.
        int dialogHeight = (int) (dialogWidth * 1.14);
        int numberTopMargin =(int) (0.034 * dialogHeight);
        int sloganTopMargin =(int) (0.12 * dialogHeight);
        int logBtnTopMargin = (int) (0.22 * dialogHeight);
        int privacyTopMargin = (int)(0.36 * dialogHeight);
        int switchTopMargin = (int) (0.52 * dialogHeight);

        int navHeight = (int) (0.372 * dialogHeight);
        int logBtnWidth = (int) (dialogWidth * 0.88);
        int privacyWidth = (int) (logBtnWidth * 0.9);

        // Every size passed here is in the same dp units as dialogWidth. setLogBtnLayout gets the
        // same skin name for both of its image arguments. The submit button's colour change comes
        // from the background that the listener sets on the submit layout.
        OneLoginThemeConfig config = new OneLoginThemeConfig.Builder()
                //窗口模式配置
                .setDialogTheme(true, dialogWidth, dialogHeight, 0, 0, false, false)
                //设置根布局图片
                .setAuthBGImgPath("gt_one_login_bg")
                .setLogoImgView("", 79, 19, false, 24, 0, 0)
                .setAuthNavLayout(
                        Util.getResourceId("gt_one_login_number_color", "color"),
                        navHeight,
                        true, false)
                //标语 id
                .setSloganView(Util.getResourceId("gt_one_login_slogan_text_color", "color"), 10, sloganTopMargin, 0, 0)
                //本机号码 id
                .setNumberView(Util.getResourceId("jzyx_number_text", "color"), 24, numberTopMargin,0, 0)
                .setNumberViewTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                //切换其他方式登录
                .setSwitchView("其他方式登录",
                        Util.getResourceId("jzyx_visited", "color"),
                        14,
                        false, switchTopMargin, 0, 0)
                //登录按钮id
                .setLogBtnLayout(getSystemButtonBgName(), getSystemButtonBgName(), logBtnWidth, 39, logBtnTopMargin, 0, 0)
                .setLogBtnTextView("本机号码一键登录", Util.getResourceId("jzyx_white", "color"), 16)
                .setLogBtnLoadingView("umcsdk_load_dot_white", 20, 20, 12)
                .setPrivacyCheckBox("jzyx_checkbox_check_transparent", "jzyx_checkbox_check_transparent", false, 20, 20, 0, 0)
                .setPrivacyLayout(privacyWidth,privacyTopMargin,0,0,true)
                .setPrivacyClauseView(Util.getResourceId("gt_one_login_slogan_text_color", "color"),JZYXSDK.getInstance().getButtonBgColor(), 11)
                .setWebNavReturnImgView("jzyx_win_back_black_new", 52, 52, 12, true, 0)
                .setPrivacyClauseTextStrings("我已阅读并同意", "用户协议", protocolUrl, "", "和", "隐私政策", privacyUrl, "", "以及", "", "", "")
                .setPrivacyAddFrenchQuotes(true)
                .setPrivacyTextGravity(Gravity.START | Gravity.TOP)
                .setProtocolShakeStyle(ProtocolShakeStyle.SHAKE_VERTICAL)
                .build();


        // Registers the inflated title view under "one_login_title" before requestToken, so it is
        // in place when the auth dialog builds. All later work happens in the listener callbacks.
        OneLoginHelper.with().addOneLoginRegisterViewConfig("one_login_title", registerViewConfig)
                .requestToken(activity, config,
                        new AbstractOneLoginListener() {

                            /**
                             * 授权页面拉起回调，返回授权页面的Dialog
                             * @param oneLoginDialog 授权页面的Dialog
                             */
                            @Override
                            public void onAuthDialogCreate(Dialog oneLoginDialog) {

                                // Only logs when the window is null; the lookups below call
                                // getWindow() again.
                                if (oneLoginDialog.getWindow() == null) {
                                    Util.logD("onelogin-onAuthDialogCreate 空");
                                }

                                // The dialog is kept in a static field so onPrivacyCheckBoxClick
                                // can find the submit layout again later, until the close button
                                // or the result lets go of it.
                                geetDialog = oneLoginDialog;

                                // The submit layout starts with the isClickable=false drawable,
                                // and onPrivacyCheckBoxClick replaces it on each toggle.
                                RelativeLayout submitLayout = oneLoginDialog.getWindow().findViewById(
                                        Util.getResourceId("gt_one_login_submit_layout", "id"));

                                if (submitLayout != null) {
                                    submitLayout.setBackground(getCustomerBtnDrawable(false));
                                }

                                // The library's own handling runs only after the submit background
                                // has been replaced.
                                super.onAuthDialogCreate(oneLoginDialog);

                                // 获取选择框控件
                                CheckBox privacyCheckBox = oneLoginDialog.getWindow().findViewById(Util.getResourceId("gt_one_login_check", "id"));
                                // Replaces the checkbox's button drawable with a two-state list
                                // tinted in the button colour. When the id is not found, the
                                // library's default stays.
                                if (privacyCheckBox != null) {
                                    StateListDrawable checkBtnDrawable = new StateListDrawable();
                                    String checkDrawable = "jzyx_checkbox_check_btn";
                                    String uncheckDrawable = "jzyx_checkbox_uncheck_btn";
                                    // On screens under 600dp in either dimension, the "_x2" icon
                                    // variants are used for both states.
                                    if (!checkDisplayCutout()) {
                                        checkDrawable += "_x2";
                                        uncheckDrawable += "_x2";
                                    }
                                    Drawable checkedIcon = getTintedDrawable(context,
                                            Util.getResourceId(checkDrawable, "drawable"),
                                            JZYXSDK.getInstance().getButtonBgColor());

                                    Drawable uncheckedIcon = getTintedDrawable(context,
                                            Util.getResourceId(uncheckDrawable, "drawable"),
                                            JZYXSDK.getInstance().getButtonBgColor());

                                    // StateListDrawable picks the first entry whose states match.
                                    // The checked entry must come before the empty catch-all, or
                                    // the unchecked icon would always show.
                                    checkBtnDrawable.addState(new int[]{android.R.attr.state_checked}, checkedIcon);
                                    // An empty state set matches any state, so this entry is the
                                    // fallback for every unchecked state.
                                    checkBtnDrawable.addState(new int[]{}, uncheckedIcon);

                                    privacyCheckBox.setButtonDrawable(checkBtnDrawable);
                                }
                            }

                            @Override
                            public void onAuthDialogFocusChanged(Dialog dialog, boolean hasFocus) {
                                super.onAuthDialogFocusChanged(dialog, hasFocus);
                            }

                            @Override
                            public void onAuthActivityCreate(Activity oneLoginActivity) {
                                Util.logD("onelogin-授权页面拉起");
                                super.onAuthActivityCreate(oneLoginActivity);
                            }

                            /**
                             * 一键登录页面初始化完成
                             * @param numberTV        号码栏 TextView
                             * @param sloganTV        标语栏 TextView
                             * @param logBtnTV        登录按钮 TextView
                             * @param switchTV        切换按钮 TextView
                             * @param cusAuthLayout   自定义控件父布局
                             * @param rootViewGroup   当前窗口的根布局
                             */
                            @Override
                            public void onAuthActivityViewInit(TextView numberTV,
                                                               TextView sloganTV,
                                                               TextView logBtnTV,
                                                               TextView switchTV,
                                                               TextView welComeTV,
                                                               TextView desensitizationTV,
                                                               CheckBox agreementCheckBox,
                                                               RelativeLayout navigationLayout,
                                                               RelativeLayout logBtnLayout,
                                                               RelativeLayout phoneNumLayout,
                                                               RelativeLayout statementLayout,
                                                               LinearLayout agreementLayout,
                                                               RelativeLayout switchLayout,
                                                               RelativeLayout cusAuthLayout,
                                                               ImageView logoImageView,
                                                               ImageView backImageView,
                                                               LoadingImageView loadingAnimationView,
                                                               GTGifView backgroundGifView,
                                                               GTContainerWithLifecycle backgroundLifecycleContainer,
                                                               GTVideoView backgroundVideoView,
                                                               ImageView backgroundImageView,
                                                               FrameLayout rootViewGroup) {
                                super.onAuthActivityViewInit(numberTV, sloganTV, logBtnTV,
                                        switchTV, welComeTV, desensitizationTV, agreementCheckBox,
                                        navigationLayout, logBtnLayout, phoneNumLayout,
                                        statementLayout, agreementLayout, switchLayout,
                                        cusAuthLayout, logoImageView, backImageView,
                                        loadingAnimationView, backgroundGifView,
                                        backgroundLifecycleContainer, backgroundVideoView,
                                        backgroundImageView, rootViewGroup);

                            }

                            @Override
                            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                            }

                            @Override
                            public void actionAfterAuthDialogShow(Dialog dialog) {
                                super.actionAfterAuthDialogShow(dialog);
                            }

                            @Override
                            public void actionBeforeAuthDialogShow(Dialog dialog) {
                                super.actionBeforeAuthDialogShow(dialog);
                            }

                            @Override
                            public void onPrivacyCheckBoxClick(boolean isChecked) {
                                // geetDialog may already be null after a close or a result, or its
                                // window may be gone. In that case only the marking and the super
                                // call run.
                                if (geetDialog != null && geetDialog.getWindow() != null) {
                                    RelativeLayout submitLayout = geetDialog.getWindow().findViewById(
                                            Util.getResourceId("gt_one_login_submit_layout", "id"));

                                    if (submitLayout != null) {
                                        // Checked gives the clickable drawable and unchecked gives
                                        // the translucent one, both through
                                        // getCustomerBtnDrawable's rules.
                                        submitLayout.setBackground(getCustomerBtnDrawable(isChecked));
                                    }
                                }

                                // Only the checked transition is recorded. Unchecking again does
                                // not set the one-pass protocol flag back to false.
                                if(isChecked){
                                    MarkHelper.getInstance().mark("sdk_protocol_check");
                                    ConfigInfo.getInstance().setOnePassProtocol(true);
                                }

                                // The library's own handling runs after the background swap and
                                // the marking.
                                super.onPrivacyCheckBoxClick(isChecked);
                            }

                            /**
                             * 拉起授权页后取号结果
                             */
                            @Override
                            public void onRequestTokenSecurityPhone(String securityPhone) {
                                Util.logD("onelogin-取号成功");
                                super.onRequestTokenSecurityPhone(securityPhone);
                            }

                            /**
                             * 一键登录结果回调
                             * @param jsonObject 一键登录结果
                             */
                            @Override
                            public void onResult(JSONObject jsonObject) {
                                //获取一键登录的取号结果
                                geetDialog = null;
                                try {
                                    JZYXSDK.getInstance().setShowLoginView(false);
                                    // A missing or non-integer "status" throws JSONException. The
                                    // outer catch then logs it and marks the device as
                                    // unsupported, and neither login nor the phone dialog follows.
                                    int status = jsonObject.getInt("status");
                                    // Any status other than 200 is a failure. errorCode then picks
                                    // between a cancel and the phone-number fallback.
                                    if (status != 200) {
                                        String errorCode = jsonObject.getString("errorCode");
                                        // These two codes take the cancel path. Cancel is reported
                                        // only while no user is logged in, and the method returns
                                        // without calling dismissAuthActivity or opening the phone
                                        // dialog.
                                        if (errorCode.equals("-20301") || errorCode.equals("-20302")) {
                                            if (!JZUser.hasLogin()) {
                                                JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                                                MarkHelper.getInstance().mark("sdk_login_cancel", "sdk_close_onelogin_window");
                                            }
                                            JZYXSDK.getInstance().setShowLoginView(false);
                                            return;
                                        }

                                        // Every other code except "-20303" is marked as
                                        // unsupported with the full result and shown a toast.
                                        // "-20303" goes to the phone dialog without either.
                                        if(!errorCode.equals("-20303")){
                                            MarkHelper.getInstance().mark("sdk_onelogin_unsupported", jsonObject.toString());
                                            Util.showToast("您的设备无法一键登录，帮您跳转到账号登录");
                                        }

                                        // The auth page is dismissed before PhoneInputDialog opens
                                        // on the SDK's stored context, and the phone protocol flag
                                        // is reset so that dialog starts unagreed.
                                        OneLoginHelper.with().dismissAuthActivity();
                                        PhoneInputDialog phoneInputDialog = new PhoneInputDialog(JZYXSDK.getInstance().context);
                                        ConfigInfo.getInstance().setPhoneProtocol(false);
                                        phoneInputDialog.show();
                                        return;
                                    }
                                    JSONObject data = new JSONObject();
                                    try {
                                        JZLoginService jzLoginService = new JZLoginService();
                                        // A missing process_id or token makes getString throw
                                        // before dismissAuthActivity and the login call. The inner
                                        // catch only logs, so neither of them runs.
                                        data.put("process_id", jsonObject.getString("process_id"));
                                        data.put("token", jsonObject.getString("token"));
                                        data.put("authcode",jsonObject.optString("authcode"));
                                        // Dismisses the auth page first, then hands process_id,
                                        // token and authcode to JZLoginService. optString turns a
                                        // missing authcode into an empty string rather than an
                                        // exception.
                                        OneLoginHelper.with().dismissAuthActivity();
                                        jzLoginService.oneLoginDialog(JZYXSDK.getInstance().context, jsonObject.getString("process_id"), jsonObject.getString("token"),jsonObject.optString("authcode"));
                                    } catch (JSONException e) {
                                        Util.logD("onelogin-授权页面拉起失败 :" + e.getMessage());
                                    }
                                } catch (JSONException e) {
                                    Util.logD("onelogin-授权页面拉起失败 :" + e.getMessage());
                                    MarkHelper.getInstance().mark("sdk_onelogin_unsupported", e.getMessage());
                                }
                            }
                        });
    }

}
