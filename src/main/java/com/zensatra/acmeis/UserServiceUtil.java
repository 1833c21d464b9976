/*
 * Wraps the Unicorn customer-service SDK behind static methods for the host app. setActivity must
 * run first, because initService, options and every open variant read the stored activity.
 * initService then starts the SDK with options built here and registers the unread listener. open
 * sets the user info and, once the SDK reports success, opens the service screen with a consult
 * source parsed from JSON into the shared static source field. Unread-count changes are forwarded
 * as JSON to the Lua side through LuaNativeBridge.
 */
package com.zensatra.acmeis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.zensatra.support.LuaNativeBridge;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.OnBotEventListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserServiceUtil {
    /**
     * Set by setActivity and read by every method that hands a context to the SDK; it stays null
     * until then.
     */
    private static Activity mainActivity;
    private static String QiYuTag = "qiyu_jnicall";
    public static final String addressee = "Main";

    public static void setActivity(Activity activity){
        mainActivity = activity;
    }

    public static Activity getActivity() {
        return mainActivity;
    }

    /**
     * key must be non-null; an empty key is replaced by a fixed key string. The unread listener is
     * registered only after Unicorn.init returns.
     */
    public static void initService(String key){
        String appKey = key;
        if(key.isEmpty()){
            appKey = "YOUR_QIYU_APP_KEY";
        }
        Unicorn.init(getActivity(), appKey, options(), new GlideImageLoader(getActivity()));
        addUnreadCountChangeListener(true);
    }

    /**
     * notificationEntrance uses getActivity().getClass(), so setActivity must have run or this
     * throws NullPointerException.
     */
    private static YSFOptions options() {
        YSFOptions options = new YSFOptions();
        options.isDefaultLoadMsg = false;
        options.isPullMessageFromServer = true;
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig.notificationEntrance = getActivity().getClass();
        options.onBotEventListener = new OnBotEventListener()
        {
            @Override
            public boolean onUrlClick(Context context, String url)
            {
                //返回true表示已经处理该链接了
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Any link a bot message carries is handed to the system as ACTION_VIEW; if no app
                // can handle it, startActivity throws ActivityNotFoundException.
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;
            }
        };
        return options;
    }

    /**
     * Shared by setConsultSource, open and openOnly. Each setConsultSource call replaces it, and
     * open's callback reads it when the callback fires, so a later call before then changes which
     * source is used.
     */
    public static ConsultSource source = null;
    /**
     * consultJson must be non-null; an empty string clears the source. Fields are copied only when
     * present and non-zero or non-empty, so absent keys keep ConsultSource's own defaults. For
     * {"uri":"a","groupId":5}, uri is "a", title and custom become empty strings, groupId is 5,
     * and nothing else is set.
     */
    public static ConsultSource setConsultSource(String consultJson) {
        if(consultJson.equals("")){
            source = null;
        }else {
            // Cleared before parsing so that malformed JSON, after its stack trace, returns null
            // rather than the previous call's source.
            source = null;
            try {
                JSONObject consultOptions = new JSONObject(consultJson);

                String uri = consultOptions.optString("uri");
                String title = consultOptions.optString("title");
                String custom = consultOptions.optString("custom");

                source = new ConsultSource(uri, title, custom);
                if (consultOptions.optLong("groupId") != 0) {
                    source.groupId = consultOptions.optLong("groupId");
                }
                if (consultOptions.optLong("staffId") != 0) {
                    source.staffId = consultOptions.optLong("staffId");
                }
                // optBoolean yields false when the key is absent, so only true overrides the
                // default; an explicit false is never written.
                if (consultOptions.optBoolean("robotFirst")) {
                    source.robotFirst = consultOptions.optBoolean("robotFirst");
                }
                if (consultOptions.optLong("robotId") != 0) {
                    source.robotId = consultOptions.optLong("robotId");
                }
                if (consultOptions.optLong("faqGroupId") != 0) {
                    source.faqGroupId = consultOptions.optLong("faqGroupId");
                }
                if (consultOptions.optInt("vipLevel") != 0) {
                    source.vipLevel = consultOptions.optInt("vipLevel");
                }
                if (consultOptions.optBoolean("isSendProductonRobot")) {
                    source.isSendProductonRobot = consultOptions.optBoolean("isSendProductonRobot");
                }

                if (!consultOptions.optString("vipStaffid").equals("")) {
                    source.vipStaffid = consultOptions.optString("vipStaffid");
                }
                if (!consultOptions.optString("prompt").equals("")) {
                    source.prompt = consultOptions.optString("prompt");
                }
                if (!consultOptions.optString("VIPStaffAvatarUrl").equals("")) {
                    source.VIPStaffAvatarUrl = consultOptions.optString("VIPStaffAvatarUrl");
                }
                if (!consultOptions.optString("vipStaffName").equals("")) {
                    source.vipStaffName = consultOptions.optString("vipStaffName");
                }
                if (!consultOptions.optString("vipStaffWelcomeMsg").equals("")) {
                    source.vipStaffWelcomeMsg = consultOptions.optString("vipStaffWelcomeMsg");
                }
                if (!consultOptions.optString("robotWelcomeMsgId").equals("")) {
                    source.robotWelcomeMsgId = consultOptions.optString("robotWelcomeMsgId");
                }
                if (!consultOptions.optString("leaveMsgTemplateId").equals("")) {
                    source.leaveMsgTemplateId = consultOptions.optString("leaveMsgTemplateId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return source;
    }

    public static void logout() {
        Unicorn.logout();

        Log.i(UserServiceUtil.QiYuTag, "logout");
    }

    /**
     * The source parameter shadows the field. The JSON text is parsed into the field, and the
     * callback names UserServiceUtil.source explicitly. The service screen opens only in
     * onSuccess; failures and exceptions are just logged.
     */
    public static void open(String uid, final String addressee, String userData, String source) {
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = uid;
        userInfo.data = userData;

        setConsultSource(source);

        if (!Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                Log.i(UserServiceUtil.QiYuTag, "setUserInfo onSuccess");
                Unicorn.openServiceActivity(getActivity(), addressee, UserServiceUtil.source);
            }

            @Override
            public void onFailed(int code) {
                Log.i(UserServiceUtil.QiYuTag, "setUserInfo onFailed code:" + code);
            }

            @Override
            public void onException(Throwable exception) {
                Log.i(UserServiceUtil.QiYuTag, "setUserInfo onException");
                exception.printStackTrace();
            }
        })) {
            // A false return from setUserInfo is logged as a user-data format error; this branch
            // does nothing else.
            Log.i(UserServiceUtil.QiYuTag, "setUserInfo user data format error");
        }
    }

    /**
     * Opens the service screen without setting user info, using the source parsed from the given
     * JSON.
     */
    public static void openOnly(String addressee, String source) {
        setConsultSource(source);
        Unicorn.openServiceActivity(getActivity(), addressee, UserServiceUtil.source);
    }

    /**
     * Passes a null consult source and leaves the shared source field untouched.
     */
    public static void openDefault(String addressee){
        Unicorn.openServiceActivity(getActivity(),addressee,null);
    }

    /**
     * Each count change is sent to the Lua side as {"onUnreadCountChange": count} under the name
     * OnServiceCallback. If put fails, the empty object is still sent.
     */
    public static UnreadCountChangeListener mUnreadCountListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            JSONObject paramsJson = new JSONObject();
            try {
                paramsJson.put("onUnreadCountChange", count);
            } catch (Exception e) {

            }
            LuaNativeBridge.InvokeCallback("OnServiceCallback", paramsJson);
        }
    };

    /**
     * The flag is passed straight to the SDK together with the shared listener; initService calls
     * this with true.
     */
    public static void addUnreadCountChangeListener(boolean register) {
        Unicorn.addUnreadCountChangeListener(mUnreadCountListener, register);
    }

    public static int getUnreadCount(){
        return Unicorn.getUnreadCount();
    }
}
