/*
 * Handles the server's token verification result, the last step of the TokenLoginTask chain. It
 * reaches the login manager and activity through starter.tokenLoginTask so it can reopen login
 * when the check fails or the returned data is not well-formed JSON.
 */
package com.zensatra.sdk.service;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.utils.Util;

public class TokenVerifyListener implements RequestListener {

    /** 指向到使用者 */
    public final TokenVerifyStarter starter;

    public TokenVerifyListener(TokenVerifyStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onResult(RequestResult result, String data) {
        // 隐藏Loading
        Util.hideLoading();
        // Token校验成功
        if (RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_SUCCESS == result) {
            Util.logD("Token校验成功");
            // 保存用户数据
            JZLoginService loginService = new JZLoginService();
            // 进行格式校验
            if (Util.isGoodJson(data)) {
                // No login view opens on this path, so clear the flag that JZLoginManager.login set.
                JZYXSDK.getInstance().setShowLoginView(false);
                loginService.saveUserInfo(data, "sdk_token_success");
            } else {
                // A success with malformed data is treated like a failed check, so an unparseable
                // body never reaches saveUserInfo.
                Util.logD("Token校验-格式-失败");
                // 重新进行登录
                starter.tokenLoginTask.manager.openLogin(starter.tokenLoginTask.activity);
            }
            // Token校验失败
        } else {
            Util.logD("Token校验失败");
            // 重新进行登录
            starter.tokenLoginTask.manager.openLogin(starter.tokenLoginTask.activity);
        }
    }
}
