/*
 * Drives the SDK's account-and-password login, guest login, registration and forgotten-password
 * screens from end to end against the test server that SdkHost provides. Each test checks the
 * toasts shown, the result strings collected through recorder() and which activities finish. A
 * test first seeds accounts on the server, then opens the start hub through JZYXSDK.login and
 * walks from screen to screen with the private helpers, each of which waits for the next activity
 * before it returns. Form checks go through checks(), which compares the newest toast with a named
 * string resource, and awaitLogin ties a LOGIN_SUCCESS result to the server's uid for the
 * logged-in name.
 */
package com.zensatra.sdk.activity;

import android.app.Activity;
import android.view.View;
import android.view.Window;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CommonLoginTest extends SdkHost {

    /**
     * View names that checks() fills in order: entry i of each case goes into field i, so this
     * order must match the columns of the case arrays.
     */
    private static final String[] LOGIN_FIELDS = {"jzyx_common_login_input", "jzyx_common_pwd_input"};
    private static final String[] REG_FIELDS = {"jzyx_common_reg_account", "jzyx_common_reg_pwd"};
    private static final String[] RESET_FIELDS = {"jzyx_forget_pwd_captcha_et", "jzyx_forget_reset_pwd"};

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        account("player01", "Secret12");
        CommonLoginActivity login = openLogin();

        logIn(login, "player01", "Secret12");

        // awaitLogin also proves that the uid in the result belongs to player01's server account,
        // not just that some login succeeded.
        assertEquals("player01", awaitLogin());
        assertTrue(login.isFinishing());
    }

    @Test
    public void guestLogIn() {
        StartActivity start = openHub();
        click(start, "jzyx_start_btn_guest");

        // The logged-in name is looked up on the server, where a guest login must have created an
        // account whose account_type is guest.
        assertEquals("guest", server.account(awaitLogin()).get("account_type"));
        assertTrue(JZUser.isGuester());
        assertTrue(start.isFinishing());
    }

    @Test
    public void loginChecksAndReplies() throws Exception {
        account("player01", "Secret12");
        CommonLoginActivity login = openLogin();
        // The cases are a blank account, a blank password, an account that is too short, and then
        // valid input with the agreement box unticked, so only the missing tick stops the last
        // one.
        checks(login.getWindow(), "jzyx_login_btn_login", LOGIN_FIELDS,
                new String[]{"", "Secret12", "jzyx_common_login_account_blank"},
                new String[]{"player01", "", "jzyx_common_login_pwd_blank"},
                new String[]{"abc", "Secret12", "jzyx_login_and_fgt_account_len"},
                new String[]{"player01", "Secret12", "jzyx_common_reg_agree"});
        // None of the rejected tries may reach the server, so no LOGIN result of any kind has been
        // recorded yet.
        assertFalse(results.toString().contains("_LOGIN_"));

        // logIn ticks the agreement box, so this attempt passes the local checks and the server
        // rejects the password; its message is both toasted and carried in LOGIN_FAIL, and the
        // screen stays open for another try.
        logIn(login, "player01", "Wrong123");
        awaitToast("密码错误");
        assertEquals("JZYX_ACTION_RET_LOGIN_FAIL 密码错误", awaitResult("JZYX_ACTION_RET_LOGIN_FAIL"));
        assertFalse(login.isFinishing());

        click(login, "jzyx_window_close");
        // Closing the window reports LOGIN_CANCEL with the jzyx_login_cancel text as the newest
        // result and finishes the screen.
        assertEquals("JZYX_ACTION_RET_LOGIN_CANCEL " + Util.getText("jzyx_login_cancel"), results.get(results.size() - 1));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registrationLogsTheNewAccountIn() {
        CommonRegActivity reg = openRegistration();
        type(reg, "jzyx_common_reg_account", "newbie01");
        type(reg, "jzyx_common_reg_pwd", "Secret12");
        tick(reg, "jzyx_register_check");
        click(reg, "jzyx_phone_next_setup");

        assertEquals("newbie01", awaitLogin());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void registrationChecksAndTakenName() throws Exception {
        account("player01", "Secret12");
        CommonRegActivity reg = openRegistration();
        // A space-only account counts as blank, and a space inside it fails the length rule. The
        // case for account "newbie01" and password "newbie 01" expects the equality message.
        // "987654" (a falling digit run) and "aaaaaaa" (one repeated letter) both break the
        // password pattern rule.
        checks(reg.getWindow(), "jzyx_phone_next_setup", REG_FIELDS,
                new String[]{" ", "Secret12", "jzyx_account_blank"},
                new String[]{"abc de", "Secret12", "jzyx_account_len_invalid"},
                new String[]{"newbie01", "", "jzyx_pwd_blank"},
                new String[]{"newbie01", "Ab123", "jzyx_pwd_len_invalid"},
                new String[]{"newbie01", "newbie 01", "jzyx_account_eq_pwd"},
                new String[]{"newbie01", "987654", "jzyx_pwd_role_invalid"},
                new String[]{"newbie01", "aaaaaaa", "jzyx_pwd_role_invalid"},
                new String[]{"newbie01", "Secret12", "jzyx_common_reg_agree"});
        // Local rejection means no account was created on the server.
        assertNull(server.account("newbie01"));

        // Only the account changes: the password field still holds "Secret12" from the last case,
        // so the server's taken-name reply is the only thing that can stop this registration.
        type(reg, "jzyx_common_reg_account", "player01");
        tick(reg, "jzyx_register_check");
        click(reg, "jzyx_phone_next_setup");
        awaitToast("该账号已存在");
        assertFalse(results.toString().contains("_LOGIN_"));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetByCodeToTheBoundPhone() throws Exception {
        phoneAccount("13800000001", "Secret12");
        ForgetPwdCaptchaActivity captcha = openCaptcha(openForget(), "13800000001");
        // The bound phone is shown masked, keeping the first three and last four digits:
        // 13800000001 becomes 138****0001.
        assertEquals(Util.getText("jzyx_forget_bind_phone") + "：138****0001",
                ((TextView) view(captcha, "jzyx_forget_phone_show_id")).getText().toString());
        String code = sendCode(captcha);

        type(captcha, "jzyx_forget_pwd_captcha_et", code);
        type(captcha, "jzyx_forget_reset_pwd", "Newpass9");
        click(captcha, "jzyx_forget_pwd_next_setup");
        awaitToast("密码重置成功");
        // A successful reset returns to a fresh login screen and closes the code screen; the new
        // password must then work there.
        CommonLoginActivity login = awaitActivity(CommonLoginActivity.class);
        assertTrue(captcha.isFinishing());

        logIn(login, "13800000001", "Newpass9");
        assertEquals("13800000001", awaitLogin());
    }

    @Test
    public void forgottenPasswordChecksAndReplies() throws Exception {
        // player01 has no bound phone, while the phone account does, so the two accounts take
        // different branches of the forgotten-password step.
        account("player01", "Secret12");
        phoneAccount("13800000001", "Secret12");
        ForgetPwdActivity forget = openForget();
        // The screen has a single field, so each case has just two entries: the account text and
        // the expected message name.
        checks(forget.getWindow(), "jzyx_forget_pwd_next_setup", new String[]{"jzyx_forget_pwd_account_et"},
                new String[]{"", "jzyx_common_login_account_blank"},
                new String[]{"ab c", "jzyx_login_and_fgt_account_len"});
        type(forget, "jzyx_forget_pwd_account_et", "nobody01");
        click(forget, "jzyx_forget_pwd_next_setup");
        awaitToast("账号不存在");
        // A known account with no bound phone gets jzyx_forget_can_not_op, and the screen stays
        // open so another account can be tried.
        type(forget, "jzyx_forget_pwd_account_et", "player01");
        click(forget, "jzyx_forget_pwd_next_setup");
        awaitToast(Util.getText("jzyx_forget_can_not_op"));
        assertFalse(forget.isFinishing());
        ForgetPwdCaptchaActivity captcha = openCaptcha(forget, "13800000001");
        String code = sendCode(captcha);
        // With the real code in place, the cases are a blank code, a space-only password, a
        // four-character password, a password equal to the phone account, and two pattern breaks:
        // letters in order and one repeated digit.
        checks(captcha.getWindow(), "jzyx_forget_pwd_next_setup", RESET_FIELDS,
                new String[]{"", "Newpass9", "jzyx_captcha_error_blank"},
                new String[]{code, " ", "jzyx_new_pwd_blank"},
                new String[]{code, "Ab12", "jzyx_pwd_len_invalid"},
                new String[]{code, "13800000001", "jzyx_account_eq_pwd"},
                new String[]{code, "abcdefg", "jzyx_pwd_role_invalid"},
                new String[]{code, "222222", "jzyx_pwd_role_invalid"});
        // This picks a six-digit code that can never equal the real one (000000, or 111111 when
        // the real one is 000000), so it passes local checks and only the server can reject it.
        type(captcha, "jzyx_forget_pwd_captcha_et", "000000".equals(code) ? "111111" : "000000");
        type(captcha, "jzyx_forget_reset_pwd", "Newpass9");
        click(captcha, "jzyx_forget_pwd_next_setup");
        awaitToast("验证码错误或已过期");
        assertFalse(captcha.isFinishing());
    }

    private StartActivity openHub() {
        // Game "6" and a login call whose callback records into results; every flow in this class
        // starts from this hub.
        initSdk("6");
        JZYXSDK.getInstance().login(recorder());
        return awaitActivity(StartActivity.class);
    }

    private CommonLoginActivity openLogin() {
        click(openHub(), "jzyx_start_btn_common");
        return awaitActivity(CommonLoginActivity.class);
    }

    private CommonRegActivity openRegistration() {
        StartActivity start = openHub();
        JZYXSDK.getInstance().setShowGuest(true); // what the game's bundled config with guest login on sets
        click(start, "jzyx_start_btn_common");
        CommonLoginActivity login = awaitActivity(CommonLoginActivity.class);
        // The registration link must be visible before it is clicked.
        assertEquals(View.VISIBLE, view(login, "jzyx_common_login_reg_common").getVisibility());
        click(login, "jzyx_common_login_reg_common");
        return awaitActivity(CommonRegActivity.class);
    }

    private ForgetPwdActivity openForget() {
        click(openLogin(), "jzyx_common_login_forget_pwd");
        return awaitActivity(ForgetPwdActivity.class);
    }

    private ForgetPwdCaptchaActivity openCaptcha(ForgetPwdActivity forget, String account) {
        type(forget, "jzyx_forget_pwd_account_et", account);
        click(forget, "jzyx_forget_pwd_next_setup");
        ForgetPwdCaptchaActivity captcha = awaitActivity(ForgetPwdCaptchaActivity.class);
        // Moving to the code screen closes the account screen, so going back does not return to
        // it.
        assertTrue(forget.isFinishing());
        return captcha;
    }

    /**
     * Returns the code the server issued, read for the fixed number 13800000001, so it only fits
     * captcha screens opened for that phone.
     */
    private String sendCode(ForgetPwdCaptchaActivity captcha) {
        click(captcha, "jzyx_phone_login_captcha_btn_captcha");
        awaitToast("验证码已发送");
        // After a send, the button stays disabled until its countdown ends.
        assertFalse(view(captcha, "jzyx_phone_login_captcha_btn_captcha").isEnabled());
        return server.smsCode("13800000001");
    }

    /** Waits for LOGIN_SUCCESS, checks its uid against the server's account, and gives the login name. */
    private String awaitLogin() {
        String result = awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        // The result must contain the pair "uid":"<userid>", where userid is the server's for the
        // name JZUser now holds.
        assertTrue(result, result.contains("\"uid\":\"" + server.account(JZUser.getLoginCode()).get("userid") + "\""));
        return JZUser.getLoginCode();
    }

    /**
     * The agreement box is ticked every time, so an attempt can only be stopped by the other
     * checks or by the server.
     */
    private void logIn(CommonLoginActivity login, String account, String pwd) {
        type(login, "jzyx_common_login_input", account);
        type(login, "jzyx_common_pwd_input", pwd);
        tick(login, "jzyx_common_login_check");
        click(login, "jzyx_login_btn_login");
    }

    private static void tick(Activity activity, String box) {
        ((CheckBox) view(activity, box)).setChecked(true);
    }

    /** Each case: the fields' texts, then the name of the message the button's check must show. */
    private static void checks(Window w, String button, String[] fields, String[]... cases) {
        for (String[] c : cases) {
            for (int i = 0; i < fields.length; i++) {
                ((TextView) w.findViewById(id(fields[i]))).setText(c[i]);
            }
            // The toast from before the click is kept so that an old toast with the same text
            // cannot pass: assertNotSame requires a new Toast object.
            Toast before = ShadowToast.getLatestToast();
            click(w.findViewById(id(button)));
            // The case's message name is the failure label, so a failing case names itself.
            assertNotSame(c[fields.length], before, ShadowToast.getLatestToast());
            assertEquals(Util.getText(c[fields.length]), ShadowToast.getTextOfLatestToast());
        }
    }
}
