/*
 * Exercises the account centre screens after a real login against the test server. It covers the
 * account summary, the info screen, phone and identity binding, changing a password or setting a
 * first one, and upgrading a guest to a phone account. Tests reach a screen through logIn or start
 * and then openInfo. Each step uses submitSees to fill fields, press a button and wait for the
 * expected toast, walking through every validation error before the success case. Results are
 * checked on screen, in the server's stored account and, for passwords, by logsIn posting a fresh
 * login straight to the server.
 */
package com.zensatra.sdk.activity;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taptap.sdk.TapLoginHelper;
import com.zensatra.sdk.SdkHost;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.http.AsyncHttpClient;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserCenterTest extends SdkHost {

    @Test
    public void centreShowsTheAccountAndSwitchesAccount() throws Exception {
        account("player01", "Secret12");
        logIn("player01", "Secret12");
        JZYXSDK.getInstance().openUserCenter();
        UserCenterActivity centre = awaitActivity(UserCenterActivity.class);

        // Masking keeps the first two and last two of the eight characters, with four asterisks
        // between them.
        assertEquals("pl****01", text(centre, "jzyx_user_center_account"));
        // setServer is global, so pointing it at a missing path makes the info request fail. It
        // must be restored before the next request, or every later call in the test would fail
        // too.
        AsyncHttpClient.setServer(server.baseUrl() + "/gone");
        submitSees(centre, "jzyx_user_center_info", "jzyx_request_fail");
        AsyncHttpClient.setServer(server.baseUrl());
        assertTrue(view(centre, "jzyx_user_center_select_account").isEnabled());
        click(centre, "jzyx_user_center_select_account");
        awaitActivity(SelectActivity.class);
        // Switching account opens the saved-account picker and closes the centre.
        assertTrue(centre.isFinishing());
    }

    @Test
    public void infoShowsCodePhoneAndIdState() throws Exception {
        phoneAccount("13800000001", "Secret12");
        logIn("13800000001", "Secret12");
        UserCenterInfoActivity info = openInfo();

        assertEquals("13800000001", text(info, "jzyx_user_center_woobest_account"));
        // An 11-digit phone shows its first three and last four digits, 138 and 0001, around four
        // asterisks. With a phone bound, the bind button is hidden.
        assertEquals("138****0001", text(info, "jzyx_user_center_phone_bind_ok"));
        assertEquals(View.GONE, view(info, "jzyx_user_center_phone_bind").getVisibility());
        // No identity is bound yet, so the bind button shows and the masked ID does not.
        assertEquals(View.VISIBLE, view(info, "jzyx_user_center_idcode_bind").getVisibility());
        assertEquals(View.GONE, view(info, "jzyx_user_center_idcode_bind_ok").getVisibility());
    }

    @Test
    public void bindPhone() throws Exception {
        account("player02", "Secret12");
        // This second account owns 13900000003, so binding that number must be refused as taken.
        phoneAccount("13900000003", "Secret12");
        logIn("player02", "Secret12");
        click(openInfo(), "jzyx_user_center_phone_bind");
        BindPhoneActivity bind = awaitActivity(BindPhoneActivity.class);

        String submit = "jzyx_bind_phone_submit";
        // A seven-digit number fails validation before any SMS request, so the captcha button
        // stays enabled.
        submitSees(bind, "jzyx_phone_bind_btn_captcha", "jzyx_phone_error_invalid", "jzyx_phone_input", "1390000");
        assertTrue(view(bind, "jzyx_phone_bind_btn_captcha").isEnabled());
        submitSees(bind, submit, "jzyx_phone_error_invalid");
        submitSees(bind, submit, "jzyx_phone_error_blank", "jzyx_phone_input", "");
        submitSees(bind, submit, "jzyx_captcha_error_blank", "jzyx_phone_input", "13900000002");
        // A well-formed phone and any six-digit code pass the local checks. The expected toast is
        // then literal text for a taken number, not a resource string.
        submitSees(bind, submit, "该手机号已被其他账号使用", "jzyx_phone_input", "13900000003",
                "jzyx_bind_phone_captcha_et", "123456");

        type(bind, "jzyx_phone_input", "13900000002");
        View code = view(bind, "jzyx_phone_bind_btn_captcha");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        code.performClick();
        // While the first SMS request is pending the button is disabled, so a second tap cannot
        // send another code.
        assertFalse("no second SMS request while one runs", code.isEnabled());
        // The server records the code it sent, and it is then typed in as the player would.
        await("the SMS code", () -> server.smsCode("13900000002") != null);
        submitSees(bind, submit, "绑定成功", "jzyx_bind_phone_captcha_et", server.smsCode("13900000002"));

        // Success returns to the info screen, which must already show the new number masked.
        UserCenterInfoActivity info = awaitActivity(UserCenterInfoActivity.class);
        assertEquals("139****0002", text(info, "jzyx_user_center_phone_bind_ok"));
        assertEquals("13900000002", server.account("player02").get("phone"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void bindIdentity() throws Exception {
        account("player04", "Secret12");
        logIn("player04", "Secret12");
        click(openInfo(), "jzyx_user_center_idcode_bind");
        BindIdentityActivity bind = awaitActivity(BindIdentityActivity.class);

        String sure = "jzyx_bind_identity_btn_sure";
        // Fields typed in one submitSees call keep their text. So each step changes only the
        // fields it lists, and the name 张三 carries through the number checks.
        submitSees(bind, sure, "jzyx_name_error_blank");
        submitSees(bind, sure, "jzyx_name_short_blank", "jzyx_bind_id_et_name", "张");
        submitSees(bind, sure, "jzyx_identity_id_error_blank", "jzyx_bind_id_et_name", "张三");
        // Fourteen digits fail the length check. An 18-digit number with month 13 passes that
        // check but is refused, and 19900101 is accepted.
        submitSees(bind, sure, "jzyx_identity_id_len_error", "jzyx_bind_id_et_number", "11010119900101");
        submitSees(bind, sure, "请输入正确的姓名和身份证号", "jzyx_bind_id_et_number", "110101199013011234");
        submitSees(bind, sure, "实名认证成功", "jzyx_bind_id_et_number", "110101199001011234");

        assertTrue(bind.isFinishing());
        assertEquals("110101199001011234", server.account("player04").get("id_code"));
        assertEquals("张三", server.account("player04").get("name"));
        // The info screen masks the 18-character ID down to its first three and last four
        // characters.
        assertEquals("110***********1234", text(openInfo(), "jzyx_user_center_idcode_bind_ok"));
    }

    @Test
    public void changePasswordWithTheOldOne() throws Exception {
        account("player03", "Secret12");
        logIn("player03", "Secret12");
        click(openInfo(), "jzyx_user_center_pwd");
        ResetPwdActivity reset = awaitActivity(ResetPwdActivity.class);

        String submit = "jzyx_reset_pwd_submit", old = "jzyx_reset_pwd_old_id", now = "jzyx_reset_pwd_new_id";
        // Errors appear in a fixed order: blank old, blank new, length, same as the account,
        // digits only or letters only, unchanged, and finally the old-password check.
        submitSees(reset, submit, "jzyx_reset_pwd_old_error_blank");
        submitSees(reset, submit, "jzyx_reset_pwd_new_error_blank", old, "Secret12");
        submitSees(reset, submit, "jzyx_pwd_len_invalid", now, "abc12");
        submitSees(reset, submit, "jzyx_account_eq_pwd", now, "player03");
        submitSees(reset, submit, "jzyx_pwd_role_invalid", now, "123456");
        submitSees(reset, submit, "jzyx_pwd_role_invalid", now, "aaaaaa");
        submitSees(reset, submit, "jzyx_reset_pwd_error_no_change", now, "Secret12");
        // A valid new password with a wrong old one passes every local check and is then refused
        // with the old-password error.
        submitSees(reset, submit, "原密码错误", old, "Wrong123", now, "Newpass9");

        // The new field still holds Newpass9 from the previous step, so only the old field is
        // corrected.
        submitSees(reset, submit, "修改密码成功", old, "Secret12");
        awaitActivity(UserCenterInfoActivity.class);
        assertTrue(logsIn("player03", "Newpass9"));

        // A success reply that carries no user keeps the session.
        new JZLoginService().resetUserInfo("{\"rcode\":0,\"rdesc\":\"修改密码成功\"}", false);
        assertEquals("player03", JZUser.getLoginCode());
    }

    @Test
    public void setPasswordWithoutAnOldOne() throws Exception {
        TapLoginHelper.setAccount("tap-union-1", "kid", "mac");
        StartActivity start = start();
        ((CheckBox) view(start, "jzyx_common_login_check")).setChecked(true);
        // A TapTap login yields an account that has no password yet.
        click(start, "jzyx_start_btn_tap");
        awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        click(openInfo(), "jzyx_user_center_pwd");
        ResetPwdActivity reset = awaitActivity(ResetPwdActivity.class);

        // view returns null for an id that is not on the screen, and the set-password layout has
        // no old-password field.
        assertNull(view(reset, "jzyx_reset_pwd_old_id"));
        String submit = "jzyx_reset_pwd_sns_submit", now = "jzyx_reset_pwd_new_sns";
        submitSees(reset, submit, "jzyx_reset_pwd_new_error_blank");
        submitSees(reset, submit, "jzyx_pwd_len_invalid", now, "abc12");
        submitSees(reset, submit, "jzyx_pwd_role_invalid", now, "abcdef");
        submitSees(reset, submit, "jzyx_pwd_role_invalid", now, "111111");
        // This is checked before success, so the final login shows the password was newly set.
        assertEquals("0", server.account("taptap@tap-union-1").get("has_pwd"));

        submitSees(reset, submit, "密码修改成功", now, "Tappass9");
        awaitActivity(UserCenterInfoActivity.class);
        assertTrue(logsIn("taptap@tap-union-1", "Tappass9"));
    }

    @Test
    public void upgradeGuest() throws Exception {
        click(start(), "jzyx_start_btn_guest");
        awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        // Registered now so that the upgrade below can be tried with a number that is already in
        // use.
        phoneAccount("13900000009", "Secret12");
        JZYXSDK.getInstance().openUserCenter();
        UserCenterActivity centre = awaitActivity(UserCenterActivity.class);
        assertEquals("游客 guest10001", text(centre, "jzyx_user_center_account"));
        click(centre, "jzyx_user_center_bind_account");
        UpdateGuestActivity guest = awaitActivity(UpdateGuestActivity.class);

        String next = "jzyx_update_guest_next_setup", phone = "jzyx_update_guest_input_text";
        submitSees(guest, next, "jzyx_phone_error_blank");
        submitSees(guest, next, "jzyx_phone_error_invalid", phone, "1390000");
        // A valid number is still stopped while the agreement is unticked, this time by the
        // agreement prompt.
        submitSees(guest, next, "jzyx_common_reg_agree", phone, "13900000005");
        ((CheckBox) view(guest, "jzyx_register_check")).setChecked(true);
        submitSees(guest, next, "您的手机已注册,请使用其他手机升级", phone, "13900000009");
        type(guest, phone, "13900000005");
        click(guest, next);
        UpdateGuestPhoneActivity bind = awaitActivity(UpdateGuestPhoneActivity.class);
        assertEquals("当前手机：13900000005", text(bind, "jzyx_phone_will_check_phone"));

        String submit = "jzyx_bind_reg_submit", pwd = "jzyx_guest_bind_phone_pwd", code = "jzyx_guest_bind_captcha";
        submitSees(bind, submit, "jzyx_captcha_error_blank");
        submitSees(bind, submit, "jzyx_common_reg_pwd_blank", code, "123456");
        submitSees(bind, submit, "jzyx_common_reg_pwd_tips", pwd, "abc12");
        submitSees(bind, submit, "jzyx_account_eq_pwd", pwd, "13900000005");
        // Digits only fails the character rule even at six characters.
        submitSees(bind, submit, "jzyx_pwd_role_invalid", pwd, "654321");
        click(bind, "jzyx_guest_bind_phone_cap");
        await("the SMS code", () -> server.smsCode("13900000005") != null);
        // The guest login left a success entry behind. Clearing results makes the wait below see
        // only the upgrade's result.
        results.clear();
        type(bind, code, server.smsCode("13900000005"));
        type(bind, pwd, "Guest123x");
        click(bind, submit);

        // The upgraded login reports uid 10001, the same number shown in the guest name
        // guest10001.
        assertTrue(awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS").contains("\"uid\":\"10001\""));
        assertEquals("woobest", server.account("13900000005").get("account_type"));
        assertTrue(logsIn("13900000005", "Guest123x"));
        JZYXSDK.getInstance().openUserCenter();
        centre = awaitActivity(UserCenterActivity.class);
        assertEquals("139****0005", text(centre, "jzyx_user_center_account"));
        // Once upgraded, the centre masks the phone and no longer has a bind-account button.
        assertNull(view(centre, "jzyx_user_center_bind_account"));
    }

    private StartActivity start() {
        initSdk("6");
        JZYXSDK.getInstance().login(recorder());
        return awaitActivity(StartActivity.class);
    }

    /**
     * Runs a full password login and waits for its success callback, so the user is logged in
     * before the centre is opened.
     */
    private void logIn(String code, String pwd) {
        initSdk("6");
        JZYXSDK.getInstance().login(recorder());
        signIn(code, pwd);
        awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
    }

    private UserCenterInfoActivity openInfo() {
        JZYXSDK.getInstance().openUserCenter();
        click(awaitActivity(UserCenterActivity.class), "jzyx_user_center_info");
        return awaitActivity(UserCenterInfoActivity.class);
    }

    /** Types the field/value pairs, clicks the button and waits for the toast (a string key or the text). */
    private static void submitSees(Activity screen, String button, String toast, String... fields) {
        // fields holds id and text pairs, so an odd count would read past the end of the array.
        for (int i = 0; i < fields.length; i += 2) {
            type(screen, fields[i], fields[i + 1]);
        }
        // Keys starting with jzyx_ are resolved to their string text; anything else is used as
        // literal toast text.
        String want = toast.startsWith("jzyx_") ? Util.getText(toast) : toast;
        // Reset after typing and before the click, so an earlier toast with the same text cannot
        // satisfy the wait.
        ShadowToast.reset();
        click(screen, button);
        awaitToast(want);
    }

    private static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    private boolean logsIn(String code, String pwd) throws Exception {
        // BigInteger with signum 1 reads the digest as positive, and %032x restores leading zeros.
        // So a digest whose first byte is 0x0a still gives 32 lowercase hex characters.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(pwd.getBytes(StandardCharsets.UTF_8));
        // Posts straight to the login endpoint with appid 1001, bypassing the SDK, so only the
        // server's stored password decides. rcode 0 means the login was accepted.
        return post("/user/login", "appid", "1001", "loginCode", code,
                "password", String.format("%032x", new BigInteger(1, md5))).contains("\"rcode\":0");
    }
}
