/*
 * Holds the SDK's process-wide settings and host callbacks in one lazily created singleton. It
 * routes the game's entry calls for init, login, logout, recharge and the user and support centres
 * to the login manager, the pay and centre activities and a tracking queue. initSDK must run
 * first. It keeps the Activity that later screen launches use as context, takes the ids from the
 * asset app config when that parses and from the caller's arguments otherwise, and then sets the
 * init flag. setChannelId records the channel and starts a runnable on a main-looper PollingUtil
 * that drains events queued in MarkHelper.
 */
package com.zensatra.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.geetest.onelogin.OneLoginHelper;
import com.zensatra.sdk.JsonBeanParser;
import com.zensatra.sdk.activity.KfWebActivity;
import com.zensatra.sdk.activity.PayActivity;
import com.zensatra.sdk.activity.UserCenterActivity;
import com.zensatra.sdk.dialog.BindIdentityDialog;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.model.AppConfigBean;
import com.zensatra.sdk.model.AppInfoBean;
import com.zensatra.sdk.model.OpenApiPayTips;
import com.zensatra.sdk.service.JZLoginManager;
import com.zensatra.sdk.service.JZService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.service.OrderInfo;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.PollingUtil;
import com.zensatra.sdk.utils.Util;
import com.zensatra.sdk.utils.toast.Toaster;
import com.taptap.sdk.TapLoginHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JZYXSDK {

    /**
     * initSDK fills these three through initAsset or initExternal. recharge passes gameId to
     * Integer.parseInt, so it must hold an integer string by the time a payment starts.
     */
    public String appId;
    public String appKey;
    public String gameId;
    /**
     * Only the end of a successful initSDK sets this to true. While it is true, a repeat initSDK
     * reports success straight away and does not reload config.
     */
    public boolean init = false;

    public boolean isDebug = false;

    /**
     * Stays empty until setChannelId runs. Once it is non-blank, setChannelId ignores every later
     * call.
     */
    public String channelId = "";

    /**
     * initSDK sets this from checkDisplayCutout each time its parameter checks pass, before the
     * already-initialised shortcut.
     */
    public DeviceType deviceType;

    /**
     * getDeviceId falls back to Util.getUniqueId(context) while this is null or empty.
     */
    public String deviceId = "";
    /**
     * Always "onepass" or "common" after initSDK, because the init helpers pass one of those two
     * literals to setStartType.
     */
    public String startType;
    /**
     * initSDK overwrites this with its argument. Only the exact string "landscape" gives a
     * landscape lock; any other value gives portrait.
     */
    public String orientation = "portrait";
    public boolean emulator;
    public boolean isGetSkin = false;

    public boolean snsLogin = true;
    /**
     * openGuestLogin, called from initSDK, overwrites this default from the asset app info.
     */
    public boolean showGuest = true;
    public String wxAppId;
    public String weixinPayType;
    public String qqAppId;
    public int hasPwd = 1;
    /**
     * The Activity stored by the first successful initSDK. It is the context for every
     * startActivity here and for OneLogin init, and login refuses to run while it is null.
     */
    public Activity context;
    public SysDeviceInfo sysDeviceInfo;
    public String oneLoginAppId = "";
    /**
     * The login, recharge and logout listeners are replaced each time a new one is supplied.
     * logout calls its listener directly.
     */
    public OnResultListener loginResultListener;
    public OnResultListener rechargeResultListener;
    public OnResultListener bindResultListener;
    public OnResultListener logoutResultListener;
    public String privacyUrl;
    public String protocolUrl;
    /**
     * Time in milliseconds of the last recharge attempt. recharge compares against it to drop
     * attempts that come within 400 ms of the previous one.
     */
    public long lastClickTime = 0L;
    public String whoGoStartVc = null;
    public Long appPackageChannelId;
    public AppInfoBean appInfoBean;

    /**
     * Stays "0" until setChannelId stores the value from Util.getAdAppId.
     */
    public String promoteId = "0";

    /**
     * Built on a Handler for the main looper. doPostMark hands it the tracking runnable.
     */
    public final PollingUtil pollingUtil = new PollingUtil(new Handler(Looper.getMainLooper()));

    /**
     * These constants are public static but not final, so any class can reassign them at runtime.
     */
    public static String SMS_CODE_SEND_TYPE_REGIST = "0";
    public static String SMS_CODE_SEND_TYPE_BIND = "1";
    public static String SMS_CODE_SEND_TYPE_LOGIN = "22";

    public static String SMS_CODE_SEND_ACCOUNT = "4";

    public String certification = "on";

    public String buttonBgHex = "#5B8BFF";
    /**
     * Parsed once from the default hex when the singleton is built. setButtonBgHex does not
     * recompute it, so callers who change the hex must set the colour too.
     */
    public int buttonBgColor = Color.parseColor(buttonBgHex);


    /**
     * initSDK and every setStartType call reset this to false.
     */
    public boolean showLoginView;

    /**
     * Counts as a foldable screen when the display is at least 600 dp wide and 500 dp tall. On a
     * smaller display, API 28+ reports one only if the root insets carry a cutout, and older APIs
     * report a phone. Example: 1812x2176 px at density 2.625 gives about 690x829 dp, which returns
     * true at once. 1080x2340 px at 2.75 gives about 393 dp wide, so the cutout check decides.
     */
    private boolean checkDisplayCutout(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        // Dividing the int pixel counts by the float density gives dp as floating point, so
        // fractional sizes compare correctly.
        if (widthPixels / dm.density < 600.00 || heightPixels / dm.density < 500.00) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout displayCutout = null;
                WindowInsets windowInsets = context.getWindow().getDecorView().getRootWindowInsets();
                // Root insets are null until the decor view is attached to a window, so this path
                // reports a phone when initSDK runs that early.
                if (windowInsets == null) {
                    return false;
                } else {
                    displayCutout = windowInsets.getDisplayCutout();
                }
                return displayCutout != null;
            }

            return false;
        }

        return true;
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile JZYXSDK jzyxsdk;

    public String orderNo = "";

    /**
     * Checks once without the lock for speed and again inside it, so two racing threads still
     * create only one instance.
     */
    public static JZYXSDK getInstance() {
        if (jzyxsdk == null) {
            synchronized (JZYXSDK.class) {
                if (jzyxsdk == null) {
                    jzyxsdk = new JZYXSDK();
                }
            }
        }
        return jzyxsdk;
    }

    /**
     * 该方法已废弃
     */
    @Deprecated
    public String getIdCode() {
        return "";
    }

    /**
     * 该方法已废弃
     * <p>
     * 快速登录
     *
     * @param listener result listener.(回调)
     */
    @Deprecated
    public void quickLogin(OnResultListener listener) {
        this.loginResultListener = listener;
    }

    /**
     * 该方法已废弃
     * <p>
     * 打开SNS登录
     */
    @Deprecated
    public void openSNSLogin(Boolean isOpen) {
        // Ignores isOpen; SNS login ends up enabled only when gameId is "6".
        this.snsLogin = "6".equals(gameId);
    }

    /**
     * 该方法已废弃
     *
     * @param userId 用户id
     */
    @Deprecated
    public void intoGame(String userId, String roomId, String serverId, String createTime, String roleName) {

    }

    /**
     * 该方法已废弃
     * <p>
     * Check the real-name authentication status.(检查实名认证状态)
     */
    @Deprecated
    public void jzShowCertification() {

    }

    /**
     * 该方法已废弃
     * <p>
     * 实名认证
     */
    @Deprecated
    public void jzBindCertification() {

    }

    /**
     * 该方法已废弃
     * <p>
     * 是否是游客
     */
    @Deprecated
    public boolean isGuester() {
        return false;
    }

    /**
     * 该方法已废弃
     */
    @Deprecated
    public void removeView() {

    }

    /**
     * 该方法已废弃
     */
    @Deprecated
    public void floatOnPause() {
    }

    /**
     * 该方法已废弃
     */
    @Deprecated
    public void floatOnResume() {
    }

    /**
     * 该方法已废弃
     */
    @Deprecated
    public Object onNewIntent() {

        return null;
    }

    /**
     * 该方法已废弃
     *
     * @param rechargeResultListener
     */
    @Deprecated
    public void setRechargeResultListener(OnResultListener rechargeResultListener) {
        this.rechargeResultListener = rechargeResultListener;
    }

    /**
     * 该方法已废弃
     * <p>
     * 绑定手机回调
     *
     * @param bindResultListener 回调监听.
     */
    @Deprecated
    public void setBindResultListener(OnResultListener bindResultListener) {
        this.bindResultListener = bindResultListener;
    }

    public void onActivityResultData(int requestCode, int resultCode, Intent data) {

    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public OnResultListener getRechargeResultListener() {
        return rechargeResultListener;
    }

    @Deprecated
    public OnResultListener getBindResultListener() {
        return bindResultListener;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getGameId() {
        return gameId;
    }

    @Deprecated
    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public String getStartType() {
        return startType;
    }

    /**
     * Any call hides the login view first. A blank argument falls back on gameId: "6" gives
     * "common" and anything else, including null, gives "onepass".
     */
    public void setStartType(String startType) {
        setShowLoginView(false);

        if (Util.isNotBlank(startType)) {
            this.startType = startType;
        } else {
            if (!"6".equals(gameId)) {
                this.startType = "onepass";
            } else {
                this.startType = "common";
            }
        }
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getDeviceId() {
        // Does not cache the fallback id, so each call with an empty deviceId asks
        // Util.getUniqueId again.
        if (deviceId == null || deviceId.isEmpty()) {
            return Util.getUniqueId(context);
        }
        return deviceId;
    }

    public boolean isEmulator() {
        return emulator;
    }

    public void setEmulator(boolean emulator) {
        this.emulator = emulator;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public boolean isSnsLogin() {
        return snsLogin;
    }

    public void setSnsLogin(boolean snsLogin) {
        this.snsLogin = snsLogin;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public SysDeviceInfo getSysDeviceInfo() {
        return sysDeviceInfo;
    }

    public void setSysDeviceInfo(SysDeviceInfo sysDeviceInfo) {
        this.sysDeviceInfo = sysDeviceInfo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * The first call that leaves a non-blank channel wins. A non-blank channel id in the asset app
     * info takes precedence over the argument. The rest of the method runs only when the early
     * return is not taken.
     */
    public void setChannelId(String channelId) {
        if (Util.isNotBlank(this.channelId)) {
            return;
        }

        if (getAppInfoBean() != null) {
            if (Util.isNotBlank(getAppInfoBean().getChannelId())) {
                this.channelId = getAppInfoBean().getChannelId();
            } else {
                this.channelId = channelId;
            }
        } else {
            this.channelId = channelId;
        }

        // promoteId is derived from context and gameId, so this needs initSDK to have run.
        String promoteId = Util.getAdAppId(context, gameId);
        setPromoteId(promoteId);
        Util.logD("appId:" + promoteId + " channelId:" + this.channelId);
        // Queues the initial tracking event before polling starts, so the first run of the poller
        // can pick it up.
        MarkHelper.getInstance().mark("sdk_initial");

        doPostMark();
    }

    public String getOneLoginAppId() {
        return oneLoginAppId;
    }

    public String getOnePassAppId() {
        return onePassAppId;
    }

    /**
     * Skips the call if an id is already stored or the device is an emulator. A non-blank asset id
     * overrides the argument. Only ids longer than 16 characters are accepted, so a 16-character
     * id is dropped, the field stays empty and a later call can try again.
     */
    public void setOneLoginAppId(String oneLoginAppId) {
        if (Util.isNotBlank(this.oneLoginAppId)) {
            Util.logD("初始化OneLogin:已初始化");
        } else {
            if (!isEmulator()) {
                String appId = oneLoginAppId;
                if (getAppInfoBean() != null && Util.isNotBlank(getAppInfoBean().getOneLoginAppId())) {
                    appId = getAppInfoBean().getOneLoginAppId();
                }
                if (Util.isNotBlank(appId) && appId.length() > 16) {
                    this.oneLoginAppId = appId;
                    // The field is set before OneLogin is initialised, so a repeat call takes the
                    // already-initialised branch even if the library call fails.
                    OneLoginHelper.with().setLogEnable(false).setRequestTimeout(2100, 3100).init(context, appId).register(appId);
                }
            } else {
                Util.logD("模拟器-不启用OneLogin");
            }
        }
    }

    /**
     * 该方法已废弃
     */
    @Deprecated
    public void setOnePassAppId(String onePassId) {
        // Clears the field whatever argument is passed.
        this.onePassAppId = "";
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public OnResultListener getLoginResultListener() {
        return loginResultListener;
    }

    public void setLoginResultListener(OnResultListener loginResultListener) {
        this.loginResultListener = loginResultListener;
    }

    public OnResultListener getLogoutResultListener() {
        return logoutResultListener;
    }

    public void setLogoutResultListener(OnResultListener logoutResultListener) {
        this.logoutResultListener = logoutResultListener;
    }

    public String onePassAppId = "";

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public boolean isShowGuest() {
        return showGuest;
    }

    public void setShowGuest(boolean showGuest) {
        this.showGuest = showGuest;
    }

    public String getWeixinPayType() {
        return weixinPayType;
    }

    public void setWeixinPayType(String weixinPayType) {
        this.weixinPayType = weixinPayType;
    }

    public int getHasPwd() {
        return hasPwd;
    }

    public void setHasPwd(int hasPwd) {
        this.hasPwd = hasPwd;
    }

    public String getWhoGoStartVc() {
        return whoGoStartVc;
    }

    public void setWhoGoStartVc(String whoGoStartVc) {
        this.whoGoStartVc = whoGoStartVc;
    }

    public Long getAppPackageChannelId() {
        return appPackageChannelId;
    }

    public void setAppPackageChannelId(Long appPackageChannelId) {
        this.appPackageChannelId = appPackageChannelId;
    }

    public AppInfoBean getAppInfoBean() {
        return appInfoBean;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * A logged-in user with no id code, whose account requires verification, gets the identity
     * dialog instead of the centre. A logged-out user is sent to login only when a login listener
     * was registered; otherwise the call just logs.
     */
    public void openUserCenter() {
        if (JZUser.hasLogin()) {
            // 身份证号未绑定
            if (Util.isBlank(JZUser.getIdCode()) && JZUser.getSdkIdCardVerify()) {
                new BindIdentityDialog(JZYXSDK.getInstance().context).show();
            } else {
                Intent intent = new Intent(context, UserCenterActivity.class);
                context.startActivity(intent);
            }
        } else {
            if (loginResultListener != null) {
                JZLoginManager.getInstance().login(context);
            } else {
                Util.logD("未登录");
            }
        }
    }

    /**
     * Follows the same login and identity checks as openUserCenter but opens the support web
     * activity.
     */
    public void openCustomCenter() {
        if (JZUser.hasLogin()) {
            // 身份证号未绑定
            if (Util.isBlank(JZUser.getIdCode()) && JZUser.getSdkIdCardVerify()) {
                new BindIdentityDialog(JZYXSDK.getInstance().context).show();
            } else {
                Intent intent = new Intent(context, KfWebActivity.class);
                context.startActivity(intent);
            }
        } else {
            if (loginResultListener != null) {
                JZLoginManager.getInstance().login(context);
            } else {
                Util.logD("未登录");
            }
        }
    }

    /**
     * Ignores isOpen. Guest login is shown only when asset app info exists and its guestLogin
     * value is non-zero; without asset info it is hidden.
     */
    public void openGuestLogin(Boolean isOpen) {
        if (getAppInfoBean() != null) {
            if (getAppInfoBean().getGuestLogin() == 0) {
                setShowGuest(false);
            } else {
                setShowGuest(true);
            }
        } else {
            setShowGuest(false);
        }
    }

    /**
     * Clears the stored user before telling the host, so the host sees a logged-out state inside
     * its callback.
     */
    public void logout() {
        JZUser.logout();
        logoutResultListener.onResult(Constants.JZYX_ACTION_RET_LOGOUT_SUCCESS, "LOGOUT_SUCCESS");
    }

    /**
     * Stores the listener before handing off, so JZLoginManager can reach it through getInstance.
     */
    public void login(OnResultListener loginResultListener) {
        if (context == null) {
            Util.logD("请初始化SDK");
            return;
        }

        setLoginResultListener(loginResultListener);

        JZLoginManager.getInstance().login(context);
    }

    /**
     * The order of steps matters. Without a listener the call returns silently with init false.
     * Missing arguments report INIT_FAIL. The device type is computed before the
     * already-initialised check. Context, orientation, emulator flag and config are set next, and
     * success is reported only after the init flag is set.
     */
    public void initSDK(Activity activity, String appId, String appKey, String gameId, String orientation, boolean isDebug, String wxAppId, String qqAppId, OnResultListener onResultListener) {
        Util.logD("开始初始化JZSDK");

        if (onResultListener == null) {
            setInit(false);
            return;
        }

        // 隐藏登录视图
        setShowLoginView(false);


        // Every identity argument is still required here, even when the asset config will later
        // replace them.
        if (activity == null || Util.isBlank(appId) || Util.isBlank(appKey) || Util.isBlank(gameId) || Util.isBlank(orientation)) {
            setInit(false);
            onResultListener.onResult(Constants.JZYX_ACTION_RET_INIT_FAIL, "parameters_missing");
            return;
        }

        // 设备类型
        if (checkDisplayCutout(activity)) {
            setDeviceType(DeviceType.FOLD);
        } else {
            setDeviceType(DeviceType.PHONE);
        }

        // A repeat call reaches here after refreshing deviceType, but it leaves the context, ids
        // and listeners from the first call unchanged.
        if (isInit()) {
            onResultListener.onResult(Constants.JZYX_ACTION_RET_INIT_SUCCESS, "init_success");
            return;
        }

        // Must be stored before the config is read, because AppUtil and the OneLogin setup in
        // initAsset use this.context.
        this.context = activity;

        // 初始化屏幕方向
        if ("landscape".equals(orientation)) {
            // The sensor variants keep the chosen orientation but let the device flip between its
            // two rotations.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }


        // Set before initAsset because initAsset skips OneLogin setup on an emulator.
        setEmulator(AppUtil.isEmulator());
        AppConfigBean appConfigBean = AppUtil.getAppConfig(this.context);
        if (appConfigBean != null) {
            setPrivacyUrl(appConfigBean.getPrivacyUrl());
            setProtocolUrl(appConfigBean.getProtocolUrl());

            // appInfoBean is also read later by openGuestLogin, setChannelId and setOneLoginAppId.
            // When it stays null those methods fall back to their arguments or defaults.
            this.appInfoBean = AppUtil.getAppInfo(appConfigBean, this.context);

            // 优先使用asset配置
            if (this.appInfoBean != null) {
                initAsset(appInfoBean);
            } else {
                initExternal(appId, appKey, gameId, wxAppId, qqAppId);
            }
        } else {
            initExternal(appId, appKey, gameId, wxAppId, qqAppId);
        }

        // Runs after appInfoBean is resolved, since guest visibility depends on it.
        openGuestLogin(false);
        setDebug(isDebug);
        setOrientation(orientation);

        // Keeps an existing instance, so only the first Activity passed here supplies device info.
        if (sysDeviceInfo == null) {
            sysDeviceInfo = SysDeviceInfo.getInstance(activity);
        }

        // The Tap setup runs only for game id "6" (the bundled config's when it has one), and
        // only when the TapCommon class is on the classpath. Errors are logged, not passed to the
        // listener.
        if ("6".equals(this.gameId)) {
            try {
                if (Util.isClassExists("com.tds.common.TapCommon")) {
                    TapLoginHelper.init(this.context, "YOUR_TAP_CLIENT_ID");
                } else {
                    Util.logD("Tap初始化失败请，检查工程是否集成 TapCommon.aar");
                }
            } catch (Exception e) {
                Util.logD("Tap初始化失败请，检查工程是否集成 TapCommon " + e.getMessage());
            }
        }


        // Given the Application rather than the Activity, so toasts do not depend on the
        // Activity's lifetime.
        Toaster.init(activity.getApplication());
        Toaster.setDebugMode(false);

        // The flag is set before the asset copy and the channel lookup, and the listener hears
        // success only after both finish. The path returned by copyAssetGetFilePath is discarded.
        setInit(true);

        AppUtil.copyAssetGetFilePath(this.context, "jzyx_banner_detail_bg.png");
        //设置AppPackageChannelId
        setAppPackageChannelId(AppUtil.getAppPackageChannelId(this.context));
        onResultListener.onResult(Constants.JZYX_ACTION_RET_INIT_SUCCESS, "init_success");
        Util.logD("初始化成功...9.5");
    }

    /**
     * Unlike initExternal, this also copies weixinPayType and may set up OneLogin. The id has to
     * be longer than 16 characters. Setup is skipped on an emulator and needs a networkType of "1"
     * or "3".
     */
    private void initAsset(AppInfoBean appInfoBean) {
        Util.logD("通过asset初始化");
        this.appId = appInfoBean.getAppid();

        this.appKey = appInfoBean.getAppkey();

        setGameId(appInfoBean.getGameId());

        setWxAppId(appInfoBean.getWxAppId());
        setQqAppId(appInfoBean.getQqAppId());

        setWeixinPayType(appInfoBean.getWeixinPayType());

        if ("6".equals(gameId)) {
            setStartType("common");
        } else {
            setStartType("onepass");
        }

        String oneLoginAppId = appInfoBean.getOneLoginAppId();
        if (Util.isNotBlank(oneLoginAppId)) {
            if (oneLoginAppId.length() > 16) {
                // The id is stored before the network check. If the check fails, a later
                // setOneLoginAppId still sees it as already initialised.
                this.oneLoginAppId = oneLoginAppId;
                if (!isEmulator()) {
                    JSONObject currentNetworkInfo = OneLoginHelper.with().getCurrentNetworkInfo(context);
                    try {
                        if (!isEmulator() && currentNetworkInfo != null
                                && ("1".equals(currentNetworkInfo.getString("networkType")) || "3".equals(currentNetworkInfo.getString("networkType")))) {
                            OneLoginHelper.with().setLogEnable(true).setRequestTimeout(2100, 3100).init(this.context, oneLoginAppId).register(oneLoginAppId);
                            Util.logD("初始化-Asset-OneLogin");
                        }
                    } catch (JSONException e) {
                        // A networkType key that is missing makes getString throw. That exception
                        // is wrapped here and propagates out of initSDK before the init flag is
                        // set.
                        throw new RuntimeException(e);
                    }
                } else {
                    Util.logD("模拟器-Asset-不初始化-OneLogin");
                }
            }
        }
    }

    /**
     * Takes the values from the arguments as given. weixinPayType is left unchanged and OneLogin
     * is not touched here.
     */
    private void initExternal(String appId, String appKey, String gameId, String wxAppId, String qqAppId) {
        this.appId = appId;

        this.appKey = appKey;

        setGameId(gameId);

        setWxAppId(wxAppId);
        setQqAppId(qqAppId);

        if ("6".equals(gameId)) {
            setStartType("common");
        } else {
            setStartType("onepass");
        }
    }

    /**
     * Does nothing for a logged-out user. Otherwise it validates the params, debounces, builds an
     * OrderInfo, fetches pay tips and then opens PayActivity whether or not the tips call
     * succeeds.
     */
    public void recharge(Map<String, String> params, OnResultListener rechargeResultListener) {

        if (JZUser.hasLogin()) {
            this.rechargeResultListener = rechargeResultListener;
            // title, amount and cp_order are required; a blank value in any of them reports
            // PAYRESULT_FAIL with a localized message.
            if (Util.isBlank(params.get("title")) || Util.isBlank(params.get("amount")) || Util.isBlank(params.get("cp_order"))) {
                rechargeResultListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_params_error_blank"));
                return;
            }
            // A non-numeric amount makes parseFloat throw. For example "0.5" is rejected here,
            // while "1" and "6.00" pass.
            if (Float.parseFloat(params.get("amount")) < 1.0f) {
                rechargeResultListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_amount_error_incorrect"));
                return;
            }

            // The time is recorded before the comparison, so taps that keep coming keep being
            // dropped. Taps at 0, 300 and 600 ms: the one at 300 is dropped (300 < 400), and so is
            // the one at 600 (600 - 300 = 300). The first attempt compares against 0 and passes.
            final long nowClickTime = System.currentTimeMillis();
            long lastClickTime = getLastClickTime();
            setLastClickTime(nowClickTime);

            if (nowClickTime - lastClickTime < 400) {
                return;
            }

            OrderInfo orderInfo = new OrderInfo();

            orderInfo.setAppId(this.appId);
            orderInfo.setGameId(Integer.parseInt(this.gameId));
            orderInfo.setUserId(JZUser.getUserId());

            orderInfo.setAmount(params.get("amount"));

            // The default applies only when the key is absent; a present but empty serverId
            // reaches parseInt and throws NumberFormatException.
            String serverId = params.containsKey("serverId") ? params.get("serverId") : "0";
            orderInfo.setServerId(Integer.parseInt(serverId));
            orderInfo.setTitle(params.get("title"));

            orderInfo.setCpOrder(params.get("cp_order"));
            // Blank or missing product_id, third_product_id and role_id are each sent as "0".
            // extra_params is passed through as is, possibly null.
            String productId = Util.isNotBlank(params.get("product_id")) ? params.get("product_id") : "0";
            orderInfo.setProductId(productId);
            String thirdProductId = Util.isNotBlank(params.get("third_product_id")) ? params.get("third_product_id") : "0";
            orderInfo.setThirdProductId(thirdProductId);
            orderInfo.setExtraParams(params.get("extra_params"));
            String roleId = Util.isNotBlank(params.get("role_id")) ? params.get("role_id") : "0";
            orderInfo.setRoleId(roleId);


            // 获取tips
            JZService jzService = new JZService();
            // The callback captures orderInfo, so the order is fixed before the network request
            // returns.
            jzService.getPayTips(JZUser.getUserId(), new RequestListener() {
                @Override
                public void onResult(RequestResult result, String data) {
                    if (RequestResult.JZYX_ACTION_PAY_TIPS_CHECK_SUCCESS == result) {
                        Intent intent = new Intent(context, PayActivity.class);
                        Bundle bundle = new Bundle();

                        bundle.putSerializable("order", orderInfo);

                        // Tips are optional extras. PayActivity gets the order either way, and a
                        // body that is not valid JSON simply adds no tips.
                        if (Util.isGoodJson(data)) {
                            JsonBeanParser parser = new JsonBeanParser();
                            OpenApiPayTips apiPayTips = parser.parse(data, OpenApiPayTips.class);
                            // A tip is added only when its entry exists, has status 0 and carries
                            // non-blank text. Alipay and ysfpay are checked on their own, so
                            // either, both or neither may be present.
                            if (apiPayTips.getResult().getAlipay() != null && apiPayTips.getResult().getAlipay().getStatus() == 0) {
                                if (Util.isNotBlank(apiPayTips.getResult().getAlipay().getTips())) {
                                    Util.logD(apiPayTips.getResult().getAlipay().getTips());
                                    bundle.putString("alipayTips", apiPayTips.getResult().getAlipay().getTips());
                                }
                            }
                            if (apiPayTips.getResult().getYsfpay() != null && apiPayTips.getResult().getYsfpay().getStatus() == 0) {
                                if (Util.isNotBlank(apiPayTips.getResult().getYsfpay().getTips())) {
                                    Util.logD(apiPayTips.getResult().getYsfpay().getTips());
                                    bundle.putString("ysfpayTips", apiPayTips.getResult().getYsfpay().getTips());
                                }
                            }
                        }

                        intent.putExtras(bundle);

                        context.startActivity(intent);
                    } else {
                        Util.logD("无支付tips");
                        Intent intent = new Intent(context, PayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order", orderInfo);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            // 未登录
            Util.logD("未登录");
        }
    }

    public boolean isShowLoginView() {
        return showLoginView;
    }

    public void setShowLoginView(boolean showLoginView) {
        this.showLoginView = showLoginView;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getPromoteId() {
        return promoteId;
    }

    public void setPromoteId(String promoteId) {
        this.promoteId = promoteId;
    }

    /**
     * Each call hands a fresh runnable, with its own JZService, to the shared poller.
     */
    public void doPostMark() {
        Runnable runnable = getRunnable();
        pollingUtil.startPolling(runnable, 1000, false);
    }

    /**
     * One JZService is created per runnable and reused by every run. Each run takes at most one
     * queued mark and does nothing when the queue is empty.
     */
    private Runnable getRunnable() {
        JZService jzService = new JZService();
        return new Runnable() {
            @Override
            public void run() {

                Object queuedMark = MarkHelper.getInstance().deQueue();
                if (queuedMark != null) {
                    try {
                        // Queued marks must be JSONObjects; the cast fails on anything else.
                        JSONObject markJson = (JSONObject) queuedMark;
                        // Needs sysDeviceInfo, which initSDK sets, and adds device and channel
                        // fields to the mark before it is sent.
                        markJson.put("ua", JZYXSDK.this.sysDeviceInfo.getDeviceInfo().get("ua"));
                        markJson.put("imei", Util.getDeviceImei());
                        markJson.put("oaid", Util.getDeviceOaid());
                        markJson.put("channel", getInstance().getChannelId());
                        markJson.put("device", Util.getUniqueId(context));
                        markJson.put("log_version", "v2");

                        // Holds the mark's entries as strings, sorted by key, for sdkMark.
                        final TreeMap<String, String> params = new TreeMap<>();

                        Iterator<String> keys = markJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            try {
                                // getString coerces numbers and booleans to text. A key whose
                                // value cannot be read as a string is left out of params, and the
                                // rest are still sent.
                                params.put(key, markJson.getString(key));
                            } catch (JSONException e) {
                                // 忽略无法读取的参数
                            }
                        }
                        // Only marks that carry event_type are logged. ext_params is optional and
                        // logs as empty when absent.
                        if (markJson.has("event_type")) {
                            String extParams = "";
                            if (markJson.has("ext_params")) {
                                extParams = markJson.getString("ext_params");
                            }

                            Util.logD("SDK_MARK:" + markJson.getString("event_type") + ":" + extParams);
                        }

                        // The mark is sent only when every put above succeeded. A JSONException
                        // from any of them skips the send, and that mark has already been
                        // dequeued.
                        jzService.sdkMark(params);
                    } catch (JSONException e) {
                        // 异常打点参数
                    }
                }
            }
        };
    }

    public String getButtonBgHex() {
        return buttonBgHex;
    }

    public void setButtonBgHex(String buttonBgHex) {
        this.buttonBgHex = buttonBgHex;
    }

    public int getButtonBgColor() {
        return buttonBgColor;
    }

    /**
     * Changes only the int colour; buttonBgHex keeps its old value.
     */
    public void setButtonBgColor(int buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
    }

    public boolean isGetSkin() {
        return isGetSkin;
    }

    public void setGetSkin(boolean getSkin) {
        isGetSkin = getSkin;
    }

}
