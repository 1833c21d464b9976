/*
 * Calls the one-tap dialog directly after init. With no SIM number it shows a toast and falls back
 * to the phone input screen flagged oneLoginDialog, producing no login result. Once a number is
 * set, the same call logs in as that phone's account.
 */
package com.zensatra.sdk.common;


import com.zensatra.sdk.SdkHost;
import com.zensatra.sdk.activity.PhoneInputActivity;
import com.zensatra.sdk.core.JZYXSDK;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShowOneLoginTest extends SdkHost {

    @Test
    public void oneTapLogsInAndFallsBackWithoutSimNumber() {
        initSdk("7");
        JZYXSDK.getInstance().setLoginResultListener(recorder());

        ShowOneLogin.getInstance(game).showOneLogin();
        awaitToast("您的设备无法一键登录，帮您跳转到账号登录");
        assertEquals("oneLoginDialog", awaitActivity(PhoneInputActivity.class).getIntent().getStringExtra("fromFlag"));
        assertEquals("[JZYX_ACTION_RET_INIT_SUCCESS init_success]", results.toString());

        sim("13700137001");
        ShowOneLogin.getInstance(game).showOneLogin();
        String result = awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        assertTrue(result, result.contains("\"uid\":\"" + server.account("13700137001").get("userid") + "\""));
    }
}
