/*
 * Runs the first step of checking a stored token: it shows loading and requests the game skin.
 * TokenVerifyStarter receives that result and starts the token check.
 */
package com.zensatra.sdk.service;

import android.app.Activity;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.utils.Util;

/**
 * 异步校验登录Token可行性的工作类 <br/>
 *
 */
public class TokenLoginTask implements Runnable {

    /** 依赖的类 */
    public final JZLoginManager manager;

    /** Activity */
    public final Activity activity;

    /** Token */
    public final String token;

    /** UserId */
    public final String userId;

    public TokenLoginTask(JZLoginManager manager, Activity activity, String token, String userId) {
        this.manager = manager;
        this.activity = activity;
        this.token = token;
        this.userId = userId;
    }

    @Override
    public void run() {
        Util.logD("token无过期");
        // This indicator stays up across both requests and is hidden in TokenVerifyListener.
        Util.showLoading(activity);
        // 先获取皮肤，再进行Token校验
        JZService service = new JZService();
        service.getGameSkin(JZYXSDK.getInstance().getGameId(), JZYXSDK.getInstance().getAppPackageChannelId(),
                new TokenVerifyStarter(this, service));
    }

}
