// Stand-in for Tencent QQ SDK's Tencent (QQ login). There is no QQ app here: login opens nothing. The
// QQ app's answer is the result Intent a run hands to the activity's onActivityResult, with the
// String extras "openid", "access_token" and "expires_in"; onActivityResultData and handleResultData
// pass them to the listener's onComplete as a JSONObject with those keys, once, and only after a login
// was started with a listener (without one, login opens nothing).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static boolean loginStarted;

    private final QQToken token;
    private IUiListener loginListener;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        // Each call here gives a new instance with its own empty token; the QQ SDK's
        // createInstance keeps one instance per app id and hands the same one back on later calls.
        return new Tencent(appId);
    }

    /** Would open the QQ app; here it only keeps the listener. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener == null) {
            return -1;
        }
        loginListener = listener;
        loginStarted = true;
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // requestCode and resultCode are ignored in this stub, so any result Intent after a
        // started login counts as the login answer; the QQ SDK acts only on the request code of
        // its own login.
        return handleResultData(data, listener);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null || !loginStarted) {
            return false;
        }
        loginStarted = false;
        JSONObject response = new JSONObject();
        try {
            for (String key : new String[]{"openid", "access_token", "expires_in"}) {
                response.put(key, data.getStringExtra(key));
            }
        } catch (JSONException e) {
            // not thrown for String values
        }
        listener.onComplete(response);
        return true;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public QQToken getQQToken() {
        return token;
    }
}
