// Stand-in for TapTap login's TapLoginHelper. TapTap is not installed here, so startTapLogin reports
// an error to the callback, unless a run has set with setAccount the account TapTap would sign in;
// then startTapLogin makes it the current profile and token and reports success. Results come on
// the main looper.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapLoginHelper {

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken accessToken);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    private static TapLoginResultCallback callback;
    private static Profile account;
    private static AccessToken accountToken;
    private static Profile currentProfile;
    private static AccessToken currentAccessToken;

    /**
     * init keeps neither the context nor the client id in this stub, and startTapLogin here works
     * whether or not init was called; the TapTap SDK uses the client id to set up login for that
     * app.
     */
    public static void init(Context context, String clientId) {
    }

    /** The account the TapTap app would sign in (its unionid and token), or null for none. */
    public static void setAccount(String unionid, String kid, String macKey) {
        account = unionid == null ? null : new Profile(unionid);
        accountToken = unionid == null ? null : new AccessToken(kid, macKey);
    }

    public static void registerLoginCallback(TapLoginResultCallback loginCallback) {
        callback = loginCallback;
    }

    public static void startTapLogin(Activity activity, String... permissions) {
        final TapLoginResultCallback target = callback;
        final Profile profile = account;
        final AccessToken token = accountToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (profile == null) {
                    target.onLoginError(new AccountGlobalError("未安装 TapTap"));
                    return;
                }
                currentProfile = profile;
                currentAccessToken = token;
                target.onLoginSuccess(token);
            }
        });
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }
}
