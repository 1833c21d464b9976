/*
 * Tests the SDK entry point end to end against the test server. It covers init parameter checks
 * and orientation, a config asset bundled in the game's APK overriding the init arguments,
 * saved-token login and logout, event marks, the customer-service page, the agreement links and
 * the welcome screen. configuredGame builds a temporary APK holding the config asset, served by
 * the ConfiguredGame activity. remembered plants what an earlier login leaves in storage.
 * awaitMarks steps the clock until the server holds enough marks.
 */
package com.zensatra.sdk.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.geetest.onelogin.OneLoginHelper;
import com.zensatra.sdk.SdkHost;
import com.zensatra.sdk.activity.KfWebActivity;
import com.zensatra.sdk.activity.ProtocolActivity;
import com.zensatra.sdk.activity.SelectActivity;
import com.zensatra.sdk.activity.StartActivity;
import com.zensatra.sdk.activity.WelcomeActivity;
import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JZYXSDKTest extends SdkHost {

    /**
     * Combined with a SIM number, this config entry turns one-tap pre-login on, except under an
     * emulator fingerprint.
     */
    private static final String ONE_LOGIN_ID = "gt-onelogin-0123456789";

    /** A game whose APK bundles the SDK's config asset. */
    public static class ConfiguredGame extends Activity {
        /**
         * Static so configuredGame can set it before Robolectric builds the activity. The SDK then
         * reads the config asset from the temporary APK through getAssets.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @Test
    public void initNeedsEveryParameterAndAppliesThem() {
        JZYXSDK sdk = JZYXSDK.getInstance();
        // Each of these five calls leaves out or blanks one argument, with a whitespace-only appid
        // counting as blank. Each must fail on its own.
        sdk.initSDK(null, "1001", "app-key", "7", "portrait", true, "wx", "qq", recorder());
        sdk.initSDK(game, " ", "app-key", "7", "portrait", true, "wx", "qq", recorder());
        sdk.initSDK(game, "1001", "", "7", "portrait", true, "wx", "qq", recorder());
        sdk.initSDK(game, "1001", "app-key", null, "portrait", true, "wx", "qq", recorder());
        sdk.initSDK(game, "1001", "app-key", "7", "", true, "wx", "qq", recorder());
        assertEquals(5, results.stream().filter("JZYX_ACTION_RET_INIT_FAIL parameters_missing"::equals).count());
        sdk.login(recorder());
        // After a failed init, login starts no screen.
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        sdk.initSDK(game, "1001", "app-key", "7", "landscape", true, "wx", "qq", recorder());
        // Index 5 is the first entry after the five failures.
        assertEquals("JZYX_ACTION_RET_INIT_SUCCESS init_success", results.get(5));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        // With game id 7 the start type is onepass.
        assertEquals("1001 app-key onepass", sdk.getAppId() + " " + sdk.getAppKey() + " " + sdk.getStartType());
    }

    @Test
    public void bundledConfigOutranksTheArguments() throws Exception {
        sim("13800000000");
        Activity configured = configuredGame("{\"packageName\":\"com.zensatra.sdk\",\"appid\":\"2002\",\"appkey\":\"cfg-key\","
                + "\"gameId\":\"6\",\"channelId\":\"88\",\"guestLogin\":1,\"oneLoginAppId\":\"" + ONE_LOGIN_ID + "\"}");
        // The arguments differ from the config entry on purpose, so every asserted value shows
        // which source won.
        JZYXSDK.getInstance().initSDK(configured, "1001", "app-key", "7", "portrait", true, "wx", "qq", recorder());
        assertEquals("JZYX_ACTION_RET_INIT_SUCCESS init_success", results.get(0));
        assertEquals("2002 cfg-key", JZYXSDK.getInstance().getAppId() + " " + JZYXSDK.getInstance().getAppKey());
        assertTrue(JZYXSDK.getInstance().isShowGuest());
        assertTrue(OneLoginHelper.with().isPreGetTokenResultValidate());
        JZYXSDK.getInstance().login(recorder());
        StartActivity start = awaitActivity(StartActivity.class);
        // The terms link uses the config's top-level protocolUrl instead of the default.
        assertEquals("https://cfg.example/terms", openAgreement(start, 0).url);

        JZYXSDK.getInstance().setChannelId("77");
        // The first mark carries the config's channel 88, not the 77 set afterwards.
        assertEquals("88", awaitMarks(1).get(0).get("channel"));
    }

    @Test
    public void configuredOneLoginStaysOffOnAnEmulator() throws Exception {
        sim("13800000000");
        // Under this emulator fingerprint, pre-login stays off despite the SIM number and the
        // configured id.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15/AE3A/1:userdebug/dev-keys");
        Activity configured = configuredGame("{\"packageName\":\"com.zensatra.sdk\",\"appid\":\"2002\",\"appkey\":\"cfg-key\","
                + "\"gameId\":\"7\",\"oneLoginAppId\":\"" + ONE_LOGIN_ID + "\"}");
        JZYXSDK.getInstance().initSDK(configured, "1001", "app-key", "7", "portrait", true, "wx", "qq", recorder());
        assertEquals("JZYX_ACTION_RET_INIT_SUCCESS init_success", results.get(0));
        assertFalse(OneLoginHelper.with().isPreGetTokenResultValidate());
    }

    @Test
    public void validSavedTokenLogsInWithoutAScreenAndLogoutEndsIt() throws Exception {
        initSdk("6");
        // Saved 60 seconds ago against a 7200-second lifetime, so the token is still valid.
        Map<String, String> saved = remembered("player01", 60);
        JZYXSDK.getInstance().login(recorder());

        // No screen is shown, and the result carries the saved uid and token unchanged.
        assertEquals("JZYX_ACTION_RET_LOGIN_SUCCESS {\"uid\":\"" + saved.get("userid") + "\",\"token\":\""
                + saved.get("token") + "\"}", awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS"));
        awaitToast("欢迎回来，player01");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        JZYXSDK.getInstance().setLogoutResultListener(recorder());
        JZYXSDK.getInstance().logout();
        assertEquals("JZYX_ACTION_RET_LOGOUT_SUCCESS LOGOUT_SUCCESS", results.get(results.size() - 1));
        assertFalse(JZUser.hasLogin());
        // Logout expires the stored token but keeps the account list, which is why the next login
        // offers SelectActivity.
        assertTrue(new JZStoreToken(game).isExpire());

        JZYXSDK.getInstance().login(recorder());
        awaitActivity(SelectActivity.class);
    }

    @Test
    public void expiredTokenOffersTheSavedAccounts() throws Exception {
        initSdk("6");
        // 7201 seconds is one past the 7200-second lifetime, so the token counts as expired and
        // the picker appears.
        Map<String, String> saved = remembered("player01", 7201);
        JZYXSDK.getInstance().login(recorder());
        SelectActivity select = awaitActivity(SelectActivity.class);
        assertEquals("player01", ((TextView) view(select, "spinner")).getText().toString());

        click(select, "jzyx_select_other_submit");
        StartActivity start = awaitActivity(StartActivity.class);
        // Going back from the hub returns to the picker rather than ending the login.
        click(start, "jzyx_window_back");
        select = awaitActivity(SelectActivity.class);
        click(select, "jzyx_select_login_submit");

        assertTrue(awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS").contains("\"uid\":\"" + saved.get("userid") + "\""));
        assertEquals("player01", JZUser.getLoginCode());
        assertTrue(select.isFinishing());
    }

    @Test
    public void savedTokenTheServerRejectsLeadsToTheLoginScreen() throws Exception {
        initSdk("6");
        remembered("player01", 60);
        // Replaces the valid token with one the server does not know, while the save time stays
        // fresh.
        new JZStoreToken(game).setToken("stale", "7200");
        JZYXSDK.getInstance().login(recorder());
        awaitActivity(StartActivity.class);
        assertFalse(JZUser.hasLogin());
    }

    @Test
    public void pickedAccountWithAStaleTokenIsDropped() throws Exception {
        initSdk("6");
        Map<String, String> saved = remembered("player01", 7201);
        // The picked account holds a token the server rejects, and it must be removed from the
        // list.
        new JZAccountStore(game).saveUser("player01", "stale", saved.get("userid"), "woobest", "7200", "", "");
        JZYXSDK.getInstance().login(recorder());
        click(awaitActivity(SelectActivity.class), "jzyx_select_login_submit");

        awaitToast("登录已失效，请重新登录");
        awaitActivity(StartActivity.class);
        assertTrue(new JZAccountStore(game).getAccountArray().isEmpty());
        assertFalse(JZUser.hasLogin());
    }

    @Test
    public void marksReachTheServerInOrder() throws Exception {
        initSdk("6");
        MarkHelper.getInstance().mark("game_open");
        MarkHelper.getInstance().mark("game_click", "shop");
        MarkHelper.getInstance().mark("game_pay", "10001", "player01", "alipay");
        JZYXSDK.getInstance().setChannelId("77");
        // Only the first channel applies: every mark carries 77 and none carries 99, including
        // marks made before the channel was set.
        JZYXSDK.getInstance().setChannelId("99");

        List<Map<String, String>> marks = awaitMarks(4);
        // sdk_initial reaches the server fourth, after the three marks that were made later.
        assertEquals(Arrays.asList("game_open", "game_click", "game_pay", "sdk_initial"),
                Arrays.asList(marks.get(0).get("event_type"), marks.get(1).get("event_type"),
                        marks.get(2).get("event_type"), marks.get(3).get("event_type")));
        assertEquals("shop", marks.get(1).get("ext_params"));
        // Extra arguments to mark map by position to userid, login_code and way for game_pay.
        assertEquals("10001 player01 alipay", marks.get(2).get("userid") + " " + marks.get(2).get("login_code")
                + " " + marks.get(2).get("way"));
        for (Map<String, String> mark : marks) {
            assertEquals("77 v2", mark.get("channel") + " " + mark.get("log_version"));
        }
    }

    @Test
    public void customServicePageIsTheLoggedInUsersOrTheLogin() throws Exception {
        initSdk("6");
        Map<String, String> saved = remembered("player01", 60);
        JZYXSDK.getInstance().login(recorder());
        awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        JZYXSDK.getInstance().openCustomCenter();
        KfWebActivity kf = awaitActivity(KfWebActivity.class);
        String url = shadowOf((WebView) view(kf, "jzyx_protocol")).getLastLoadedUrl();
        // The page is the server's kf path with the app id and the logged-in userid, followed by
        // further query parameters.
        assertTrue(url, url.startsWith(server.baseUrl() + "/kf?appid=1001&userid=" + saved.get("userid") + "&"));
        assertEquals("联系客服", ((TextView) view(kf, "jzyx_sdk_title")).getText().toString());

        JZYXSDK.getInstance().setLogoutResultListener(recorder());
        JZYXSDK.getInstance().logout();
        JZYXSDK.getInstance().openCustomCenter();
        // Without a login, the same call starts the login flow instead, here the saved-account
        // picker.
        awaitActivity(SelectActivity.class);
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        initSdk("6");
        JZYXSDK.getInstance().login(recorder());
        StartActivity start = awaitActivity(StartActivity.class);

        ProtocolActivity terms = openAgreement(start, 0);
        // Without a config asset both links use AppUtil's default URLs. Index 0 is the terms and
        // index 1 is the privacy policy.
        assertEquals(AppUtil.DEFAULT_PROTOCOL_URL + " 用户协议", terms.url + " " + terms.title);
        assertEquals(AppUtil.DEFAULT_PROTOCOL_URL, shadowOf((WebView) view(terms, "jzyx_protocol")).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) view(terms, "jzyx_sdk_title")).getText().toString());
        ProtocolActivity privacy = openAgreement(start, 1);
        assertEquals(AppUtil.DEFAULT_PRIVACY_URL + " 隐私政策", privacy.url + " " + privacy.title);
    }

    @Test
    public void welcomeShowsTheAccountAndClosesItself() {
        initSdk("6");
        // Sets the user directly, so the welcome screen has a login code to show without a server
        // login.
        JZUser.setUser("player01", "player01", "7200", "t1", "10001", "woobest", "");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("欢迎回来，player01", ((TextView) view(welcome, "jzyx_welcome_content_tw")).getText().toString());
        later(1000);
        assertFalse(welcome.isFinishing());
        later(700);
        // The screen closes itself between 1000 and 1700 ms after opening.
        assertTrue(welcome.isFinishing());
    }

    /** A game whose APK bundles a config asset with the given entry for this app (and one for another). */
    private static Activity configuredGame(String app) throws Exception {
        File apk = File.createTempFile("config", ".apk");
        apk.deleteOnExit();
        // Closing the stream writes the zip's central directory, so the block must end before the
        // asset path is added.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + AppUtil.CONFIG_ASSET));
            // The other.game entry comes first and has no appid. So appid 2002 in the assertions
            // proves the entry matching this package was used, not simply the first one.
            zip.write(("{\"protocolUrl\":\"https://cfg.example/terms\",\"apps\":[{\"packageName\":\"other.game\","
                    + "\"gameId\":\"9\"}," + app + "]}").getBytes("UTF-8"));
        }
        ConfiguredGame.assets = new AssetManager();
        ConfiguredGame.assets.addAssetPath(apk.getPath());
        return Robolectric.buildActivity(ConfiguredGame.class).setup().get();
    }

    /** What an earlier login left on the device: its token, saved the given seconds ago, and the account list. */
    private Map<String, String> remembered(String loginCode, long ageSeconds) throws Exception {
        account(loginCode, "Secret12");
        Map<String, String> saved = server.account(loginCode);
        JZStoreToken store = new JZStoreToken(game);
        // Lifetime of 7200 seconds, the figure each test's age is measured against.
        store.setToken(saved.get("token"), "7200");
        store.setUserId(saved.get("userid"));
        // Backdating the save time makes the token ageSeconds old. 60 moves it 60000 ms back,
        // within the lifetime; 7201 moves it 7201000 ms back, past it.
        game.getSharedPreferences(JZStoreToken.PREFS_NAME, 0).edit()
                .putLong(JZStoreToken.KEY_SAVE_TIME, System.currentTimeMillis() - ageSeconds * 1000).commit();
        // This account list entry is what SelectActivity later offers.
        new JZAccountStore(game).saveUser(loginCode, saved.get("token"), saved.get("userid"), "woobest", "7200", "", "");
        return saved;
    }

    /** Clicks the agreement box's link with the given index, as a tap on it would. */
    private static ProtocolActivity openAgreement(Activity screen, int link) {
        TextView box = view(screen, "jzyx_common_login_check");
        Spanned text = (Spanned) box.getText();
        // Collects every clickable link in the agreement text, and the one at the given index is
        // then invoked directly.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[link].onClick(box);
        return awaitActivity(ProtocolActivity.class);
    }

    /** Lets the mark poller run a second at a time until the server has the given number of marks. */
    private List<Map<String, String>> awaitMarks(int count) {
        // Each step advances one second and then needs one more mark. So count 4 allows four poll
        // runs, waiting for at least 1, 2, 3 and then 4 marks.
        for (int i = 1; i <= count; i++) {
            final int n = i;
            later(1000);
            await(n + " marks", () -> server.marks().size() >= n);
        }
        // Returns every mark the server holds, which can be more than count.
        return server.marks();
    }
}
