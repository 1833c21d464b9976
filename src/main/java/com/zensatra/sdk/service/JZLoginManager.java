/*
 * Chooses which login screen to show, based on the stored client token and the locally cached
 * accounts. login blocks repeat calls with the SDK-wide login-view flag, then takes one of three
 * routes. An expired token goes to tokenExpireLogin. A blank token or user id goes straight to
 * openLogin. A usable token goes to TokenLoginTask for server verification, which falls back to
 * openLogin if it fails. openLogin fetches the game skin only while the SDK's skin flag is unset;
 * the other routes fetch it themselves and set that flag.
 */
package com.zensatra.sdk.service;

import android.app.Activity;
import android.content.Intent;

import com.geetest.onelogin.OneLoginHelper;
import com.zensatra.sdk.activity.SelectActivity;
import com.zensatra.sdk.activity.StartActivity;
import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.core.ConfigInfo;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.MainHandler;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.dialog.OneLoginDialog;
import com.zensatra.sdk.dialog.PhoneInputDialog;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Manager <br/>
 *
 */
public class JZLoginManager {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile JZLoginManager loginManager;


    public static JZLoginManager getInstance() {
        if (loginManager == null) {
            // The second null check stops two threads that both passed the first check from
            // creating two instances.
            synchronized (JZYXSDK.class) {
                if (loginManager == null) {
                    loginManager = new JZLoginManager();
                }
            }
        }
        return loginManager;
    }


    /**
     * Of the routes below, only the verified-token one clears the login-view flag again, in
     * TokenVerifyListener.
     */
    public void login(final Activity activity) {
        //判断是否已显示登录界面
        if (JZYXSDK.getInstance().isShowLoginView()) {
            return;
        }
        //设置开启过登录界面，防止重复调用
        JZYXSDK.getInstance().setShowLoginView(true);
        //获取客户端Token信息
        JZStoreToken storeToken = new JZStoreToken(activity);
        //获取账号本地缓存信息
        JZAccountStore accountStore = new JZAccountStore(activity);
        //判断token是否有效
        if (storeToken.isExpire()) {
            // The count of cached accounts picks the expired-token route. With zero accounts a
            // fresh login opens; with one or more, the account selector opens.
            tokenExpireLogin(activity, accountStore.getAccountArray().size());
        } else {
            String token = storeToken.getToken();
            String userId = storeToken.getUserId();
            // Server verification needs both values, so if either is blank the full login opens
            // instead.
            if (Util.isBlank(token) || Util.isBlank(userId)) {
                openLogin(activity);
            } else {
                // 异步进行Token校验
                MainHandler.getInstance().post(new TokenLoginTask(this, activity, token, userId));
            }
        }
    }

    /**
     * Package-visible so TokenVerifyListener can reopen login after a failed check. A "common"
     * start type opens StartActivity; any other type opens a login dialog once the skin is known.
     */
    final void openLogin(Activity activity) {
        ConfigInfo.getInstance().setPhoneProtocol(false);
        if ("common".equals(JZYXSDK.getInstance().getStartType())) {
            Intent intent = new Intent(activity, StartActivity.class);
            activity.startActivity(intent);
        } else {
            // 判断是否已经跟服务器交互获取过皮肤了
            if (!JZYXSDK.getInstance().isGetSkin()) {
                Util.showLoading(activity);
                JZService jzService = new JZService();
                jzService.getGameSkin(JZYXSDK.getInstance().getGameId(), JZYXSDK.getInstance().getAppPackageChannelId(),
                        new RequestListener() {
                            @Override
                            public void onResult(RequestResult result, String response) {
                                Util.hideLoading();
                                // The response is not inspected, so the skin is marked as fetched
                                // and the dialog opens whatever the result.
                                JZYXSDK.getInstance().setGetSkin(true);
                                getLoginWindows(activity);
                            }
                        });
            } else {
                getLoginWindows(activity);
            }
        }
    }

    private void getLoginWindows(Activity activity) {
        boolean isNetwork = false;
        try {
            //判断是否是模拟器
            if (!JZYXSDK.getInstance().isEmulator()) {
                JSONObject jsonObject = OneLoginHelper.with().getCurrentNetworkInfo(activity);
                // A networkType of "1" or "3" is enough for the one-tap dialog; otherwise a
                // still-valid pre-fetched number result also qualifies. Emulators always get phone
                // input.
                if (jsonObject != null && ("1".equals(jsonObject.getString("networkType")) || "3".equals(jsonObject.getString("networkType")))) {
                    isNetwork = true;
                } else if (OneLoginHelper.with().isPreGetTokenResultValidate()) {
                    //判断取号结果是否有效
                    isNetwork = true;
                }
            }
        } catch (JSONException e) {
            // A missing networkType key throws before the pre-fetch check runs, so isNetwork stays
            // false and phone input opens.
            Util.logD(e.getMessage());
        }
        if (isNetwork) {
            OneLoginDialog.getInstance(activity).showOneLogin();
        } else {
            new PhoneInputDialog(activity).show();
        }
    }

    /**
     * Only zero accounts with the skin already fetched skips the network call. Every other case
     * fetches the skin again first.
     */
    private void tokenExpireLogin(final Activity activity, final int accountCount) {
        if (JZYXSDK.getInstance().isGetSkin() && accountCount == 0) {
            openLogin(activity);
        } else {
            Util.showLoading(activity);
            JZService service = new JZService();
            service.getGameSkin(JZYXSDK.getInstance().getGameId(), JZYXSDK.getInstance().getAppPackageChannelId(),
                    new RequestListener() {
                        @Override
                        public void onResult(RequestResult result, String response) {
                            Util.hideLoading();
                            JZYXSDK.getInstance().setGetSkin(true);
                            // Example: with 2 cached accounts, SelectActivity opens. With 0
                            // accounts and no skin yet, the skin is fetched, and for a
                            // non-"common" start type openLogin then goes straight to
                            // getLoginWindows because the flag is now set.
                            if (accountCount > 0) {
                                Intent intent = new Intent(activity, SelectActivity.class);
                                JZYXSDK.getInstance().setWhoGoStartVc(null);
                                activity.startActivity(intent);
                            } else {
                                //token已过期，并且本地没有账号
                                openLogin(activity);
                            }
                        }
                    });
        }
    }

}
