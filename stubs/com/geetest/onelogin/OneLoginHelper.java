// Stand-in for Geetest OneLogin's OneLoginHelper (carrier one-tap sign-in). No auth page and no
// carrier here: the device's SIM number (TelephonyManager.getLine1Number of the context) plays the
// carrier (read through the application context). With a number, requestToken answers status 200 with a process_id and a token that the
// stand-in SDK server resolves back to that number (Base64 of "phone|process_id"); without one it
// answers a failure, and the SDK falls back to phone input. Results come on the main looper.
package com.geetest.onelogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class OneLoginHelper {

    private static final OneLoginHelper instance = new OneLoginHelper();

    private Context context;
    private boolean preTokenValid;

    public static OneLoginHelper with() {
        return instance;
    }

    /**
     * The flag is ignored here, where the SDK turns its debug logging on or off.
     */
    public OneLoginHelper setLogEnable(boolean enable) {
        return this;
    }

    /**
     * Both timeouts are ignored, as nothing here waits; the SDK bounds its pre-fetch and token
     * requests by them.
     */
    public OneLoginHelper setRequestTimeout(int preTokenTimeout, int tokenTimeout) {
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.context = context.getApplicationContext();
        return this;
    }

    /** Pre-fetches the number: valid when the SIM of the context given to init has one. */
    public void register(String appId) {
        preTokenValid = !TextUtils.isEmpty(phoneNumber(context));
    }

    public boolean isPreGetTokenResultValidate() {
        return preTokenValid;
    }

    /** networkType "1" (mobile data with a SIM number) or "0" (none). */
    public JSONObject getCurrentNetworkInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("networkType", TextUtils.isEmpty(phoneNumber(context)) ? "0" : "1");
        } catch (JSONException e) {
            // not thrown for a String value
        }
        return info;
    }

    /**
     * The config is dropped here, where the SDK places the custom view on its auth page.
     */
    public OneLoginHelper addOneLoginRegisterViewConfig(String viewId, AuthRegisterViewConfig config) {
        return this;
    }

    public void requestToken(OneLoginThemeConfig config, AbstractOneLoginListener listener) {
        requestToken(null, config, listener);
    }

    public void requestToken(Activity activity, OneLoginThemeConfig config, final AbstractOneLoginListener listener) {
        String phone = phoneNumber(activity != null ? activity : context);
        final JSONObject result = new JSONObject();
        try {
            if (TextUtils.isEmpty(phone)) {
                result.put("status", 500);
                result.put("errorCode", "-20200");
                result.put("msg", "未获取到本机号码");
            } else {
                String processId = UUID.randomUUID().toString().replace("-", "");
                result.put("status", 200);
                result.put("process_id", processId);
                result.put("token", Base64.getEncoder().encodeToString((phone + "|" + processId).getBytes(StandardCharsets.UTF_8)));
                result.put("authcode", "");
            }
        } catch (JSONException e) {
            // not thrown for these values
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    /** There is no auth page to close. */
    public void dismissAuthActivity() {
    }

    private static String phoneNumber(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // the application's TelephonyManager: one SIM for the whole device
            return ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
