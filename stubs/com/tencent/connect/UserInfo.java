// Stand-in for Tencent QQ SDK's UserInfo (the QQ user's profile). There is no QQ server here:
// getUserInfo answers from the token it was given, with its openid, or an error when the token
// holds no login.
package com.tencent.connect;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || TextUtils.isEmpty(token.getOpenId()) || TextUtils.isEmpty(token.getAccessToken())) {
            listener.onError(new UiError(-1, "未登录", null));
            return;
        }
        // The answer here holds only ret and openid and reaches the listener at once, on the
        // calling thread; the QQ SDK asks QQ's server and answers later with the user's profile
        // fields, such as nickname and figureurl.
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", token.getOpenId());
        } catch (JSONException e) {
            // not thrown for these values
        }
        listener.onComplete(response);
    }
}
