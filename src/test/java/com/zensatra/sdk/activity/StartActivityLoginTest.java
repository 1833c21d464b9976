/*
 * Drives the login hub through each sign-in route against the test server: one-tap phone login,
 * QQ, TapTap and WeChat, plus the agreement box that gates the third-party buttons. Each test
 * builds the hub with hub or hubWithOneLoginKey, which initialise the SDK, start a login and set
 * the agreement box, then presses buttons by resource id. A login counts as done when the recorded
 * result carries the server's userid for the expected login code and the hub is finishing.
 * assertNoLogin confirms that only the init callback was recorded.
 */
package com.zensatra.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.CheckBox;

import com.taptap.sdk.TapLoginHelper;
import com.zensatra.sdk.SdkHost;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.utils.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityLoginTest extends SdkHost {

    /**
     * A 21-character one-tap key. mobileButtonWithShortKeyOpensPhoneInput uses a 16-character key
     * and gets the phone input screen instead of a one-tap login.
     */
    private static final String KEY = "gt-one-login-key-0001";

    private StartActivity hub(boolean agree) {
        initSdk("6");
        JZYXSDK.getInstance().login(recorder());
        StartActivity start = awaitActivity(StartActivity.class);
        ((CheckBox) view(start, "jzyx_common_login_check")).setChecked(agree);
        return start;
    }

    /**
     * The SIM number is set before the hub is built, while the one-tap key is set only afterwards,
     * right before the mobile button is tapped.
     */
    private StartActivity hubWithOneLoginKey(String sim, String key) {
        sim(sim);
        StartActivity start = hub(true);
        JZYXSDK.getInstance().setOneLoginAppId(key);
        click(start, "jzyx_start_btn_mobile");
        return start;
    }

    /**
     * Feeds the hub a QQ reply directly, as the QQ client would return it under REQUEST_LOGIN. The
     * openid becomes the login code suffix, so qq-open-1 logs in as qq@qq-open-1.
     */
    private static void qqResult(StartActivity start, String openid) {
        start.onActivityResult(Constants.REQUEST_LOGIN, Activity.RESULT_OK, new Intent()
                .putExtra("openid", openid).putExtra("access_token", "qq-token").putExtra("expires_in", "7776000"));
    }

    private void assertLoggedInAs(String loginCode, StartActivity start) {
        String result = awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        // The result message is the user's JSON, so its uid must equal the userid the server holds
        // for that login code.
        assertTrue(result, result.contains("\"uid\":\"" + server.account(loginCode).get("userid") + "\""));
        assertTrue(start.isFinishing());
    }

    private void assertNoLogin() {
        // results keeps every callback as action plus message. An init success alone means neither
        // a login success nor a failure was reported.
        assertEquals("[JZYX_ACTION_RET_INIT_SUCCESS init_success]", results.toString());
    }

    @Test
    public void mobileButtonLogsInByOneTap() {
        StartActivity start = hubWithOneLoginKey("13800138001", KEY);
        assertLoggedInAs("13800138001", start);
        assertEquals("13800138001", server.account("13800138001").get("phone"));
    }

    @Test
    public void mobileButtonWithShortKeyOpensPhoneInput() {
        StartActivity start = hubWithOneLoginKey("13800138002", "gt-key-16-chars!");
        PhoneInputActivity input = awaitActivity(PhoneInputActivity.class);
        // fromFlag records which path opened the phone screen: here it is the short-key fallback,
        // while a missing SIM number reports StartActivity.
        assertEquals("PhoneInputActivity", input.getIntent().getStringExtra("fromFlag"));
        assertTrue(start.isFinishing());
        assertNoLogin();
    }

    @Test
    public void oneTapWithoutSimNumberOpensPhoneInput() {
        hubWithOneLoginKey(null, KEY);
        PhoneInputActivity input = awaitActivity(PhoneInputActivity.class);
        assertEquals("StartActivity", input.getIntent().getStringExtra("fromFlag"));
        assertNoLogin();
    }

    @Test
    public void qqLogsInFromTheQqResult() {
        StartActivity start = hub(true);
        click(start, "jzyx_start_btn_qq");
        qqResult(start, "qq-open-1");
        assertLoggedInAs("qq@qq-open-1", start);
        assertEquals("qq", server.account("qq@qq-open-1").get("account_type"));
    }

    @Test
    public void tapTapLogsInWithItsAccount() {
        TapLoginHelper.setAccount("tap-union-1", "kid-1", "mac-1");
        StartActivity start = hub(true);
        assertEquals(View.VISIBLE, view(start, "jzyx_start_btn_tap").getVisibility());
        click(start, "jzyx_start_btn_tap");
        assertLoggedInAs("taptap@tap-union-1", start);
    }

    @Test
    public void tapTapFailuresReachTheUser() {
        StartActivity start = hub(true);
        click(start, "jzyx_start_btn_tap");
        // With no TapTap account set, the tap login fails and the failure is reported both as a
        // callback and as a toast.
        assertEquals("JZYX_ACTION_RET_LOGIN_FAIL 登录失败，您可以选择其他方式登录", awaitResult("JZYX_ACTION_RET_LOGIN_FAIL"));
        awaitToast("登录失败，您可以选择其他方式登录");

        TapLoginHelper.setAccount("", "kid-3", "mac-3");
        click(start, "jzyx_start_btn_tap");
        // The extra first character keeps this wait from matching the earlier failure entry, which
        // shares the same prefix.
        assertEquals("JZYX_ACTION_RET_LOGIN_FAIL 授权信息缺失", awaitResult("JZYX_ACTION_RET_LOGIN_FAIL 授"));
        awaitToast("授权信息缺失");
        // After either failure the hub stays open so the player can pick another route.
        assertFalse(start.isFinishing());
    }

    @Test
    public void weChatLoginIsHandedToWeChatWhenInstalled() throws Exception {
        StartActivity start = hub(true);
        click(start, "jzyx_start_btn_weixin");
        // Without the WeChat package installed, the button only shows a toast and the hub stays.
        assertEquals("您没有安装微信客户端，请选择其他方式登录", ShadowToast.getTextOfLatestToast());
        assertFalse(start.isFinishing());

        // WeChat as the OpenSDK knows it: its package, signed with the certificate the SDK checks.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // WX_APP_SIGNATURE is private, so access is opened first. It is static, hence get(null).
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) certificate.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        click(start, "jzyx_start_btn_weixin");
        Intent handOff = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", handOff.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", handOff.getStringExtra("_wxapi_sendauth_req_scope"));
        // The hand-off is the OpenSDK auth request: WeChat's package, the userinfo scope and
        // request content carrying the app id.
        assertEquals("weixin://sendreq?appid=wx-app", handOff.getStringExtra("_mmessage_content"));
        assertTrue(start.isFinishing());
        // The hub closes once WeChat takes over, but no login result exists until WeChat replies,
        // which never happens here.
        assertNoLogin();
    }

    @Test
    public void untickedAgreementBlocksThirdPartyButtons() {
        TapLoginHelper.setAccount("tap-union-2", "kid-2", "mac-2");
        StartActivity start = hub(false);
        for (String button : new String[]{"jzyx_start_btn_weixin", "jzyx_start_btn_qq", "jzyx_start_btn_tap"}) {
            // Reset so that the toast read below can only come from this button's click.
            ShadowToast.reset();
            click(start, button);
            later(1000);
            // The button id is the assertion message, naming which button failed to show the
            // agreement prompt.
            assertEquals(button, Util.getText("jzyx_common_reg_agree"), ShadowToast.getTextOfLatestToast());
        }
        // Even a QQ reply that arrives while the box is unticked produces no login.
        qqResult(start, "qq-open-2");
        later(1000);
        assertNoLogin();
        assertFalse(start.isFinishing());
    }
}
