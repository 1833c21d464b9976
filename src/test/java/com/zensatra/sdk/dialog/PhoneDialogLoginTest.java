/*
 * Covers the phone dialogs for game "7" on a device without a SIM number. The tests run the input
 * checks, code and password login for a registered phone, and registration of a new phone by code
 * through the resend countdown. They also check the cancel from the back icon. phoneDialog opens
 * the first dialog, and codeDialog passes it with the terms ticked and waits for the code toast.
 * assertLoggedIn checks the login result and the stored login code.
 */
package com.zensatra.sdk.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.zensatra.sdk.SdkHost;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhoneDialogLoginTest extends SdkHost {

    private static final String PHONE = "13812345678";

    @Test
    public void phoneChecksThenRegisteredPhoneLogsInWithCode() throws Exception {
        phoneAccount(PHONE, "Secret12");
        String userId = server.account(PHONE).get("userid");
        PhoneInputDialog input = phoneDialog();
        // An empty number, a ten-digit number and unticked terms are each stopped before any code
        // is sent, in that order.
        expectToast(input, Util.getText("jzyx_phone_error_blank"));
        type(input, "jzyx_phone_input", "1381234567");
        expectToast(input, Util.getText("jzyx_phone_error_invalid"));
        type(input, "jzyx_phone_input", PHONE);
        expectToast(input, Util.getText("jzyx_common_reg_agree"));

        PhoneVerifyLoginDialog verify = codeDialog(input, PHONE);
        // A code that surely differs from the sent one is refused. The dialog checks the code as
        // it is typed, as the right code below logs in with no click.
        type(verify, "verfy_code", server.smsCode(PHONE).equals("111111") ? "222222" : "111111");
        awaitToast("验证码错误或已过期");
        type(verify, "verfy_code", server.smsCode(PHONE));

        assertLoggedIn(PHONE);
        // Code login of a registered phone keeps its existing user id instead of making a new
        // account.
        assertEquals(userId, server.account(PHONE).get("userid"));
        assertFalse(verify.isShowing());
    }

    @Test
    public void registeredPhoneLogsInWithPassword() throws Exception {
        phoneAccount(PHONE, "Secret12");
        PhoneVerifyLoginDialog verify = codeDialog(phoneDialog(), PHONE);
        // The switch to password login is visible only for a phone that already has an account.
        assertEquals(View.VISIBLE, view(verify, "phone_cap_login_layout").getVisibility());
        click(verify, "jzyx_phone_goto_common");
        PhonePwdLoginDialog pwd = awaitDialog(PhonePwdLoginDialog.class);
        click(pwd, "jzyx_phone_login_btn_sure");
        assertEquals(Util.getText("jzyx_pwd_blank"), ShadowToast.getTextOfLatestToast());
        type(pwd, "jzyx_phone_login_pwd_et_pwd", "Secret13");
        click(pwd, "jzyx_phone_login_btn_sure");
        awaitToast("密码错误");
        type(pwd, "jzyx_phone_login_pwd_et_pwd", "Secret12");
        click(pwd, "jzyx_phone_login_btn_sure");

        assertLoggedIn(PHONE);
        assertFalse(pwd.isShowing());
    }

    @Test
    public void newPhoneRegistersByCodeAfterTheCountdownAndTheServersWait() throws Exception {
        PhoneVerifyLoginDialog verify = codeDialog(phoneDialog(), PHONE);
        assertEquals(View.INVISIBLE, view(verify, "phone_cap_login_layout").getVisibility());
        Button resend = view(verify, "jzyx_phone_login_captcha_btn");
        assertFalse(resend.isEnabled());
        later(30_000);
        // Thirty seconds in, the button shows 20 to 39 seconds left; after 31 more seconds it is
        // enabled with the resend text.
        assertTrue(resend.getText().toString(), resend.getText().toString().matches("[23]\\ds"));
        later(31_000);
        assertTrue(resend.isEnabled());
        assertEquals(Util.getText("jzyx_phone_captcha_resend"), resend.getText().toString());
        click(resend);
        awaitToast(Util.getText("jzyx_sms_code_sending"));
        assertFalse(resend.isEnabled());

        type(verify, "verfy_code", server.smsCode(PHONE));
        assertLoggedIn(PHONE);
        // A phone registered by code has no password, so the server records has_pwd as 0.
        assertEquals("0", server.account(PHONE).get("has_pwd"));
        assertFalse(verify.isShowing());
    }

    @Test
    public void backIconWithoutOneTapReportsACancel() {
        PhoneInputDialog input = phoneDialog();
        // With no one-tap screen to go back to, back closes the dialog and ends the login with a
        // cancel.
        click(input, "jzyx_window_back");
        assertEquals("JZYX_ACTION_RET_LOGIN_CANCEL " + Util.getText("jzyx_login_cancel"),
                awaitResult("JZYX_ACTION_RET_LOGIN_CANCEL"));
        assertFalse(input.isShowing());
        assertFalse(JZYXSDK.getInstance().isShowLoginView());
    }

    /**
     * Game "7" on a device without a SIM number: login opens the phone dialog. The skin counts as fetched: the
     * dialog shows a fetched banner file with setImageURI, which Robolectric's legacy ImageDecoder cannot decode.
     */
    private PhoneInputDialog phoneDialog() {
        initSdk("7");
        JZYXSDK.getInstance().setGetSkin(true);
        JZYXSDK.getInstance().login(recorder());
        return awaitDialog(PhoneInputDialog.class);
    }

    private PhoneVerifyLoginDialog codeDialog(PhoneInputDialog input, String phone) {
        type(input, "jzyx_phone_input", phone);
        ((CheckBox) view(input, "jzyx_register_check")).setChecked(true);
        click(input, "jzyx_phone_next_setup");
        PhoneVerifyLoginDialog verify = awaitDialog(PhoneVerifyLoginDialog.class);
        awaitToast("验证码已发送");
        return verify;
    }


    private static void expectToast(Dialog dialog, String text) {
        click(dialog, "jzyx_phone_next_setup");
        // The toast is read right after the click, so these checks must show their toast at once.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private void assertLoggedIn(String phone) {
        String result = awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        assertTrue(result, result.contains("\"uid\":\"" + server.account(phone).get("userid") + "\""));
        assertEquals(phone, JZUser.getLoginCode());
    }
}
