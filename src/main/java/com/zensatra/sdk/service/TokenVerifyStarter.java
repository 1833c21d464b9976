/*
 * Links the skin request to the token check. Whatever the skin result, it marks the skin fetched,
 * then verifies the task's stored token and user id.
 */
package com.zensatra.sdk.service;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;

public class TokenVerifyStarter implements RequestListener {

    /** 指向到使用者 */
    public final TokenLoginTask tokenLoginTask;

    /** Service */
    public final JZService service;

    public TokenVerifyStarter(TokenLoginTask tokenLoginTask, JZService service) {
        this.tokenLoginTask = tokenLoginTask;
        this.service = service;
    }

    /**
     * Reuses the JZService instance created in TokenLoginTask for the second request.
     */
    @Override
    public void onResult(RequestResult result, String data) {
        // 标记已经获取到皮肤
        JZYXSDK.getInstance().setGetSkin(true);
        // Token校验
        service.tokenVerify(new TokenVerifyListener(this), tokenLoginTask.token, tokenLoginTask.userId);
    }
}
