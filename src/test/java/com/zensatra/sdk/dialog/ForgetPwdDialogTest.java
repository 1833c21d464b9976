/*
 * Walks the password reset for a phone account. The path runs from phone input through the code
 * dialog and password dialog to the forget dialog, where a new password is set with an SMS code
 * and then used to log in. openForget builds that chain of dialogs, and sendCode requests a code
 * and reads it back from the test server. The second test runs the reset field checks, a wrong
 * code and the close button.
 */
package com.zensatra.sdk.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.zensatra.sdk.SdkHost;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class ForgetPwdDialogTest extends SdkHost {

    private static final String PHONE = "13800000001";

    @Test
    public void forgottenPasswordIsResetInTheDialogs() throws Exception {
        ForgetPwdDialog forget = openForget();
        // The number is masked, keeping the first three and last four digits.
        assertEquals("138****0001", ((TextView) view(forget, "jzyx_forget_phone_show")).getText().toString());
        String code = sendCode(forget);

        type(forget, "jzyx_forget_pwd_captcha_et", code);
        type(forget, "jzyx_forget_reset_pwd", "Newpass9");
        click(forget, "jzyx_forget_pwd_next_setup");
        awaitToast("密码重置成功");
        // A successful reset closes the forget dialog and opens the password login dialog again
        // for the same phone.
        PhonePwdLoginDialog login = awaitDialog(PhonePwdLoginDialog.class);
        assertFalse(forget.isShowing());

        type(login, "jzyx_phone_login_pwd_et_pwd", "Newpass9");
        click(login, "jzyx_phone_login_btn_sure");
        String result = awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        assertTrue(result, result.contains("\"uid\":\"" + server.account(PHONE).get("userid") + "\""));
        assertEquals(PHONE, JZUser.getLoginCode());
        assertFalse(login.isShowing());
    }

    @Test
    public void resetChecksAndReplies() throws Exception {
        ForgetPwdDialog forget = openForget();
        String code = sendCode(forget);
        // Each row is a code, a password and the string resource the toast must show. The rows are
        // a blank code, a blank password, a bad length, the account itself as password, a
        // descending run and a repeated digit.
        String[][] cases = {
                {"", "Newpass9", "jzyx_captcha_error_blank"},
                {code, "", "jzyx_new_pwd_blank"},
                {code, "Ab 12", "jzyx_pwd_len_invalid"},
                {code, PHONE, "jzyx_account_eq_pwd"},
                {code, "fedcba", "jzyx_pwd_role_invalid"},
                {code, "777777", "jzyx_pwd_role_invalid"}};
        for (String[] c : cases) {
            type(forget, "jzyx_forget_pwd_captcha_et", c[0]);
            type(forget, "jzyx_forget_reset_pwd", c[1]);
            Toast before = ShadowToast.getLatestToast();
            click(forget, "jzyx_forget_pwd_next_setup");
            // Each case must raise a new toast, or the text check could pass on the previous
            // case's toast.
            assertNotSame(c[2], before, ShadowToast.getLatestToast());
            assertEquals(Util.getText(c[2]), ShadowToast.getTextOfLatestToast());
        }

        // Chooses a code that cannot equal the one the server sent.
        type(forget, "jzyx_forget_pwd_captcha_et", code.equals("000000") ? "111111" : "000000");
        type(forget, "jzyx_forget_reset_pwd", "Newpass9");
        click(forget, "jzyx_forget_pwd_next_setup");
        awaitToast("验证码错误或已过期");
        assertTrue(forget.isShowing());

        click(forget, "jzyx_window_close");
        // Closing the reset dialog ends the whole login with a cancel result.
        assertEquals("JZYX_ACTION_RET_LOGIN_CANCEL " + Util.getText("jzyx_login_cancel"), results.get(results.size() - 1));
        assertFalse(forget.isShowing());
    }

    /** The phone dialogs of a game id other than "6", from the phone number to the forget link. */
    private ForgetPwdDialog openForget() throws Exception {
        phoneAccount(PHONE, "Secret12");
        initSdk("7");
        // skin fetched earlier: its banner on the phone dialog needs java.io opened to Robolectric
        JZYXSDK.getInstance().setGetSkin(true);
        JZYXSDK.getInstance().login(recorder());
        PhoneInputDialog input = awaitDialog(PhoneInputDialog.class);
        type(input, "jzyx_phone_input", PHONE);
        ((CheckBox) view(input, "jzyx_register_check")).setChecked(true);
        click(input, "jzyx_phone_next_setup");

        PhoneVerifyLoginDialog verify = awaitDialog(PhoneVerifyLoginDialog.class);
        awaitLoaded();
        assertEquals(View.VISIBLE, view(verify, "phone_cap_login_layout").getVisibility());
        click(verify, "jzyx_phone_goto_common");
        PhonePwdLoginDialog pwd = awaitDialog(PhonePwdLoginDialog.class);
        click(pwd, "jzyx_common_login_forget_pwd");
        ForgetPwdDialog forget = awaitDialog(ForgetPwdDialog.class);
        assertFalse(pwd.isShowing());
        return forget;
    }


    private String sendCode(ForgetPwdDialog forget) {
        Toast before = ShadowToast.getLatestToast();
        click(forget, "jzyx_phone_login_captcha_btn_captcha");
        // The code toast can arrive after the click returns, so this waits until the latest toast
        // is a different object.
        await("the code", () -> ShadowToast.getLatestToast() != before);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // After a send, the send button stays disabled.
        assertFalse(view(forget, "jzyx_phone_login_captcha_btn_captcha").isEnabled());
        return server.smsCode(PHONE);
    }
}
