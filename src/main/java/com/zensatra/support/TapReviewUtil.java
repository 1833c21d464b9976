/*
 * Static helpers for a game that open TapTap's in-game update flow and its review page. The review
 * result goes back through LuaNativeBridge as OnJumpToTapTapCallback with callResult 1 on success
 * and 0 on failure. Both jump methods fetch the activity from AcmeisGameActivity.getContext,
 * replacing the one stored by init.
 */
package com.zensatra.support;

import android.app.Activity;
import android.util.Log;

import com.zensatra.acmeis.AcmeisGameActivity;
import com.taptap.services.update.TapUpdate;
import com.taptap.services.update.TapUpdateCallback;
import com.tds.common.utils.TapGameUtil;

import org.json.JSONObject;

public class TapReviewUtil
{
    private static String TAG = "TapReviewUtil";
    private static Activity mainActivity;


    public static void  init(Activity act){
        mainActivity = act;
    }
    /**
     * Returns true unconditionally, whatever the device or installed apps.
     */
    public static boolean SupportJumpTapTap()
    {
        Log.d(TAG,"是否支持 true");
        return true;
    }

    public static boolean SupportJumpTapTapUpdate()
    {
        Log.d(TAG,"是否支持update true");
        return  true;
    }

    public static void JumpToTapTapUpdate(String clientId,String clientSecret)
    {
        // A context that is not an Activity throws ClassCastException here, uncaught.
        mainActivity = (Activity) AcmeisGameActivity.getContext();
        // An empty id or secret is replaced with a fixed default string; a null one throws.
        if (clientId.isEmpty())
        {
            clientId="YOUR_TAPTAP_CLIENT_ID";
        }
        if (clientSecret.isEmpty())
        {
            clientSecret="YOUR_TAPTAP_CLIENT_SECRET";
        }
        // The SDK is initialised on every call, right before updateGame.
        TapUpdate.init(mainActivity, clientId,clientSecret);
        // Only cancellation is reported, and only to the log; nothing is sent back to Lua.
        TapUpdate.updateGame(mainActivity, new TapUpdateCallback() {
            @Override
            public void onCancel() {
                Log.d(TAG, "取消更新");
            }
        });
        Log.d(TAG,"唤起更新 JumpToTapTapUpdate by param");
    }

    public static void JumpToTapTap(String ClientId)
    {
        // If fetching or casting the activity throws, Lua receives callResult 0 and the method
        // returns.
        try {
            mainActivity = (Activity)AcmeisGameActivity.getContext();
        }
        catch (Exception ep)
        {
            Log.d(TAG, "打开评论区失败 使用链接跳转 activity");
            JSONObject rel = new JSONObject();
            try {
                rel.put("callResult", 0);

            } catch (Exception ex) {
            }
            LuaNativeBridge.InvokeCallback("OnJumpToTapTapCallback",rel);
            return;

        }
        // A null activity returns without any callback, so the Lua side gets no result.
        if (mainActivity==null)
        {
            return;
        }

        if (ClientId.isEmpty())
        {
            ClientId="YOUR_TAPTAP_APP_ID";
        }
        Log.d(TAG,"JumpToTapTap : "+ClientId);
        // openReviewInTapTap's boolean picks callResult 1 or 0.
        if (TapGameUtil.openReviewInTapTap(mainActivity, ClientId)) {
            Log.d(TAG, "打开评论区成功");
            JSONObject rel = new JSONObject();
            try {
                rel.put("callResult", 1);

            } catch (Exception ex) {
            }
            LuaNativeBridge.InvokeCallback("OnJumpToTapTapCallback",rel);
        } else {
            Log.d(TAG, "打开评论区失败 使用http链接跳转");
            JSONObject rel = new JSONObject();
            try {
                rel.put("callResult", 0);

            } catch (Exception ex) {
            }
            LuaNativeBridge.InvokeCallback("OnJumpToTapTapCallback",rel);
        }
    }
}
