/*
 * Tests one-tap login by SIM number for game "7". A SIM number at login logs in directly, while no
 * number, or one gone by login time, falls back to the phone input dialog. Each Activity gets its
 * own one-tap instances. Saved button colours of unsupported lengths leave the default in place.
 * The shadow replaces ImageView.setImageURI so the skin banner file can be shown.
 */
package com.zensatra.sdk.dialog;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.zensatra.sdk.SdkHost;
import com.zensatra.sdk.common.ShowOneLogin;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@Config(shadows = OneLoginDialogTest.ShadowFileImageView.class)
public class OneLoginDialogTest extends SdkHost {

    /** The skin's banner: Robolectric's legacy graphics can't decode a file Uri through ImageView.setImageURI. */
    @Implements(ImageView.class)
    public static class ShadowFileImageView extends org.robolectric.shadows.ShadowView {
        @RealObject
        private ImageView view;

        @Implementation
        protected void setImageURI(Uri uri) {
            view.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        }
    }

    /**
     * Setting the SIM before init and again before login lets a test drop the number between the
     * two steps.
     */
    private void login(String simAtInit, String simAtLogin) {
        sim(simAtInit);
        initSdk("7");
        JZYXSDK.getInstance().setOneLoginAppId("gt-one-login-key-0001");
        sim(simAtLogin);
        JZYXSDK.getInstance().login(recorder());
    }

    private void assertPhoneInputWithoutLogin() {
        awaitDialog(PhoneInputDialog.class);
        // Only the init result may be recorded, so the fallback reports no login success, failure
        // or cancel.
        assertEquals("[JZYX_ACTION_RET_INIT_SUCCESS init_success]", results.toString());
    }

    @Test
    public void oneTapLogsInWithTheSimNumber() {
        login("13900139001", "13900139001");
        String result = awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        assertTrue(result, result.contains("\"uid\":\"" + server.account("13900139001").get("userid") + "\""));
        assertEquals("13900139001", JZUser.getLoginCode());
        assertFalse(JZYXSDK.getInstance().isShowLoginView());
    }

    @Test
    public void noSimNumberOpensPhoneInput() {
        login(null, null);
        assertPhoneInputWithoutLogin();
        // With no number from the start, the fallback shows no toast; the toast comes only when
        // one-tap was tried and failed.
        assertFalse(ShadowToast.showedToast("您的设备无法一键登录，帮您跳转到账号登录"));
    }

    @Test
    public void aLaterActivityGetsItsOwnOneTapScreens() {
        initSdk("7");
        Activity next = Robolectric.buildActivity(GameActivity.class).setup().get();
        OneLoginDialog.getInstance(game);
        // Asking with a new Activity must give an instance bound to it, not the one first made for
        // game.
        assertSame(next, OneLoginDialog.getInstance(next).activity);
        ShowOneLogin.getInstance(game);
        assertSame(next, ShowOneLogin.getInstance(next).activity);
    }

    @Test
    public void buttonColoursOfOtherLengthsKeepTheDefault() {
        initSdk("7");
        AppUtil.saveButtonBg("#F60");
        // A three-digit hex colour is not taken, and the default stays.
        assertEquals("#5B8BFF", JZYXSDK.getInstance().getButtonBgHex());
        AppUtil.saveButtonBg("#80FF6600");
        // With an eight-digit colour the drawable for false still uses the default RGB, with alpha
        // D9 rather than the saved 80.
        assertEquals(Color.parseColor("#D95B8BFF"),
                OneLoginDialog.getCustomerBtnDrawable(false).getColor().getDefaultColor());
    }

    @Test
    public void failedOneTapFallsBackToPhoneInput() {
        login("13900139002", null);
        assertPhoneInputWithoutLogin();
        awaitToast("您的设备无法一键登录，帮您跳转到账号登录");
        // A failed one-tap must not register the SIM number on the server.
        assertNull(server.account("13900139002"));
    }
}
