/*
 * Covers the phone-number paths through login: the phone input screen, code or password login for
 * a registered number, registration of a new number with a password, the SMS button countdown, and
 * the mobile-start verify screen that logs in or registers by code alone. Tests reach the screens
 * through hubPhoneInput (game "6" and the hub's phone button) or mobileHubCodeScreen (game "7"
 * with an account saved on the device). next() then types the number, ticks agreement and waits
 * for the screen the number leads to: PhoneLoginActivity for a known number, PhoneRegActivity for
 * a new one. Codes are read back from the server, and wrong() derives one that never matches.
 */
package com.zensatra.sdk.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quicksdk.apiadapter.jizhigame.ExtendAdapter;
import com.zensatra.sdk.SdkHost;
import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhoneLoginTest extends SdkHost {

    private static final String PHONE = "13812345678";
    /**
     * The server's message for a wrong or expired code, expected by three tests.
     */
    private static final String WRONG_CODE = "验证码错误或已过期";

    @Test
    public void registeredPhoneLogsInWithSmsCode() throws Exception {
        phoneAccount(PHONE, "Secret12");
        // A registered number leads to the login screen, which echoes the number at the end of its
        // prompt.
        PhoneLoginActivity login = next(hubPhoneInput(), PHONE, PhoneLoginActivity.class);
        assertTrue(((TextView) view(login, "jzyx_phone_will_check_phone")).getText().toString().endsWith(PHONE));

        click(login, "jzyx_phone_login_captcha");
        // An empty code is refused locally, before any code has been sent.
        expectToast(login, "jzyx_phone_login_btn_sure", Util.getText("jzyx_captcha_error_blank"));
        click(login, "jzyx_phone_login_captcha_btn_captcha");
        awaitToast("验证码已发送");
        type(login, "jzyx_phone_login_captcha_et_captcha", wrong(server.smsCode(PHONE)));
        click(login, "jzyx_phone_login_btn_sure");
        awaitToast(WRONG_CODE);
        type(login, "jzyx_phone_login_captcha_et_captcha", server.smsCode(PHONE));
        click(login, "jzyx_phone_login_btn_sure");

        assertLoggedIn(PHONE);
        assertTrue(login.isFinishing());
    }

    @Test
    public void backKeyReturnsToPhoneInputThenPasswordLogsIn() throws Exception {
        phoneAccount(PHONE, "Secret12");
        PhoneLoginActivity login = next(hubPhoneInput(), PHONE, PhoneLoginActivity.class);
        // A full press and release of back returns to the input screen with the number grouped
        // 3-4-4 ("138 1234 5678"), and no cancel is reported.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        PhoneInputActivity input = awaitActivity(PhoneInputActivity.class);
        assertEquals("PhoneInputActivity", input.flag);
        assertEquals("138 1234 5678", ((TextView) view(input, "jzyx_phone_input")).getText().toString());
        assertFalse(results.toString(), results.toString().contains("LOGIN_CANCEL"));

        // Next with the grouped number reopens login, this time in password mode, where an empty
        // password is refused first.
        click(input, "jzyx_phone_next_setup");
        login = awaitActivity(PhoneLoginActivity.class);
        expectToast(login, "jzyx_phone_login_btn_sure", Util.getText("jzyx_pwd_blank"));
        type(login, "jzyx_phone_login_pwd_et_pwd", "Secret13");
        click(login, "jzyx_phone_login_btn_sure");
        awaitToast("密码错误");
        type(login, "jzyx_phone_login_pwd_et_pwd", "Secret12");
        click(login, "jzyx_phone_login_btn_sure");

        assertLoggedIn(PHONE);
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneInputChecksThenNewPhoneRegistersWithPassword() throws Exception {
        initSdk("6");
        JZYXSDK.getInstance().login(recorder());
        click(awaitActivity(StartActivity.class), "jzyx_start_btn_common");
        click(awaitActivity(CommonLoginActivity.class), "jzyx_phone_goto_phone");
        PhoneInputActivity input = awaitActivity(PhoneInputActivity.class);
        // In order: blank, "2381234567" (ten digits, first digit 2) refused as invalid, then a
        // valid number with agreement unticked.
        expectToast(input, "jzyx_phone_next_setup", Util.getText("jzyx_phone_error_blank"));
        type(input, "jzyx_phone_input", "2381234567");
        expectToast(input, "jzyx_phone_next_setup", Util.getText("jzyx_phone_error_invalid"));
        type(input, "jzyx_phone_input", PHONE);
        expectToast(input, "jzyx_phone_next_setup", Util.getText("jzyx_common_reg_agree"));

        PhoneRegActivity reg = next(input, PHONE, PhoneRegActivity.class);
        expectToast(reg, "jzyx_phone_reg_and_login_submit", Util.getText("jzyx_captcha_error_blank"));
        // Any code lets the password rules be reached; none is sent yet, so only local checks run.
        type(reg, "jzyx_phone_reg_et_captcha", "123456");
        // The rules are blank, four characters, equal to the phone, a rising digit run, falling
        // letters and one repeated digit.
        String[][] rules = {{"", "jzyx_pwd_blank"}, {"ab12", "jzyx_pwd_len_invalid"}, {PHONE, "jzyx_account_eq_pwd"},
                {"234567", "jzyx_pwd_role_invalid"}, {"fedcba", "jzyx_pwd_role_invalid"}, {"777777", "jzyx_pwd_role_invalid"}};
        for (String[] rule : rules) {
            // Resetting the toasts keeps an earlier toast with the same text from satisfying the
            // next rule's check.
            ShadowToast.reset();
            type(reg, "jzyx_phone_reg_pwd_et", rule[0]);
            expectToast(reg, "jzyx_phone_reg_and_login_submit", Util.getText(rule[1]));
        }
        click(reg, "jzyx_phone_reg_btn_captcha");
        awaitToast("验证码已发送");
        type(reg, "jzyx_phone_reg_et_captcha", wrong(server.smsCode(PHONE)));
        type(reg, "jzyx_phone_reg_pwd_et", "Secret12");
        click(reg, "jzyx_phone_reg_and_login_submit");
        awaitToast(WRONG_CODE);
        type(reg, "jzyx_phone_reg_et_captcha", server.smsCode(PHONE));
        click(reg, "jzyx_phone_reg_and_login_submit");

        assertLoggedIn(PHONE);
        // A number registered here has a password, so has_pwd is "1", unlike the "0" from the
        // mobile hub.
        assertEquals("1", server.account(PHONE).get("has_pwd"));
        assertTrue(reg.isFinishing());
    }

    @Test
    public void smsButtonCountsDownAndTheServersWaitStartsItAgain() {
        Button code = view(next(hubPhoneInput(), PHONE, PhoneRegActivity.class), "jzyx_phone_reg_btn_captcha");
        click(code);
        awaitToast("验证码已发送");
        assertFalse(code.isEnabled());
        // Twenty seconds into the countdown the label must match [34]\ds, for example "40s"; after
        // 61 seconds in total the button is enabled with its original label.
        later(20_000);
        assertTrue(code.getText().toString(), code.getText().toString().matches("[34]\\ds"));
        later(41_000);
        assertTrue(code.isEnabled());
        assertEquals(Util.getText("jzyx_phone_get_cap"), code.getText().toString());

        // The second click still answers with jzyx_sms_code_sending and restarts the countdown.
        click(code);
        awaitToast(Util.getText("jzyx_sms_code_sending"));
        assertFalse(code.isEnabled());
        assertTrue(code.getText().toString(), code.getText().toString().matches("\\d+s"));
    }

    @Test
    public void newPhoneOnTheMobileHubRegistersWithoutPassword() throws Exception {
        String phone = "13912345678";
        PhoneVerifyLoginActivity verify = mobileHubCodeScreen(phone);
        assertEquals("reg", verify.op);
        type(verify, "verfy_code", server.smsCode(phone));
        // A full code with agreement unticked is refused with the uncheck message; ticking the box
        // then completes the registration with no further click.
        assertEquals(Util.getText("jzyx_agree_check_error_uncheck"), ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(verify, "jzyx_register_check")).setChecked(true);

        assertLoggedIn(phone);
        assertEquals("0", server.account(phone).get("has_pwd"));
        assertTrue(verify.isFinishing());
    }

    @Test
    public void registeredPhoneOnTheMobileHubLogsInWithCode() throws Exception {
        phoneAccount(PHONE, "Secret12");
        PhoneVerifyLoginActivity verify = mobileHubCodeScreen(PHONE);
        // A registered number opens the code-login layout of the verify screen.
        assertEquals(View.VISIBLE, view(verify, "phone_cap_login_layout").getVisibility());
        // Coming back to the screen keeps the code already sent.
        awaitToast("验证码已发送");
        // Pausing and resuming must not request a new code, so no second sending toast appears.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(verify);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(verify);
        awaitLoaded();
        assertFalse(ShadowToast.showedToast(Util.getText("jzyx_sms_code_sending")));
        // Typing a complete code submits it on its own; the wrong one is refused by the server.
        type(verify, "verfy_code", wrong(server.smsCode(PHONE)));
        awaitToast(WRONG_CODE);
        ((CheckBox) view(verify, "jzyx_register_check")).setChecked(true);
        // Ticking agreement must not be treated as registering an existing number.
        awaitLoaded();
        assertFalse(ShadowToast.showedToast("该手机号已注册"));
        type(verify, "verfy_code", server.smsCode(PHONE));

        assertLoggedIn(PHONE);
        assertTrue(verify.isFinishing());
    }

    /** The hub of game "6" and its phone button. */
    private PhoneInputActivity hubPhoneInput() {
        initSdk("6");
        JZYXSDK.getInstance().login(recorder());
        click(awaitActivity(StartActivity.class), "jzyx_start_btn_mobile");
        return awaitActivity(PhoneInputActivity.class);
    }

    /** A returning player (an account saved on the device) with the host's start type "mobile" picks another account. */
    private PhoneVerifyLoginActivity mobileHubCodeScreen(String phone) {
        initSdk("7");
        // With a saved account, login opens SelectActivity; choosing another account leads to a
        // StartActivity that takes the phone number itself.
        new JZAccountStore(game).saveUser("player01", "token", "10001", "woobest", "7200", "", "");
        ExtendAdapter.getInstance().callFunctionWithParams(game, 2008, "mobile");
        JZYXSDK.getInstance().login(recorder());
        click(awaitActivity(SelectActivity.class), "jzyx_select_other_submit");
        StartActivity start = awaitActivity(StartActivity.class);
        type(start, "jzyx_phone_input", phone);
        click(start, "jzyx_phone_next_setup");
        PhoneVerifyLoginActivity verify = awaitActivity(PhoneVerifyLoginActivity.class);
        // The verify screen requests the code on its own, so the wait ends once the server holds
        // one for this number.
        await("the SMS code", () -> server.smsCode(phone) != null);
        return verify;
    }

    /**
     * The caller names the screen it expects next, which depends on whether the server knows the
     * number.
     */
    private <T extends Activity> T next(PhoneInputActivity input, String phone, Class<T> screen) {
        type(input, "jzyx_phone_input", phone);
        ((CheckBox) view(input, "jzyx_register_check")).setChecked(true);
        click(input, "jzyx_phone_next_setup");
        return awaitActivity(screen);
    }

    private static void expectToast(Activity activity, String button, String text) {
        click(activity, button);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String wrong(String code) {
        // The result is always six digits and always differs from the given code: 111111 becomes
        // 222222, and anything else becomes 111111.
        return code.equals("111111") ? "222222" : "111111";
    }

    private void assertLoggedIn(String phone) {
        String result = awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        // The uid must be the server's userid for this phone, and JZUser's login code must be the
        // phone itself.
        assertTrue(result, result.contains("\"uid\":\"" + server.account(phone).get("userid") + "\""));
        assertEquals(phone, JZUser.getLoginCode());
    }
}
