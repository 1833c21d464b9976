/*
 * Base for the Robolectric tests: before each test it resets by reflection the static singletons
 * and flags kept by the SDK and the host library, clears the host config, notifiers, queued marks
 * and scripted payment and login results, then starts a local SdkServer, points the HTTP client at
 * it and creates a game activity. Tests then work the SDK's screens through the helpers: await
 * polls the main looper until a condition holds, awaitActivity and awaitDialog find what opened,
 * and view, type and click act on views by name. post, account and phoneAccount set up server
 * state directly over HTTP.
 */
package com.zensatra.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.geetest.onelogin.OneLoginHelper;
import com.quicksdk.QuickSDK;
import com.quicksdk.utility.AppConfig;
import com.taptap.sdk.TapLoginHelper;
import com.unionpay.UPPayAssistEx;
import com.zensatra.sdk.activity.CommonLoginActivity;
import com.zensatra.sdk.activity.StartActivity;
import com.zensatra.sdk.common.ShowOneLogin;
import com.zensatra.sdk.core.ConfigInfo;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.OnResultListener;
import com.zensatra.sdk.core.SysDeviceInfo;
import com.zensatra.sdk.dialog.OneLoginDialog;
import com.zensatra.sdk.http.AsyncHttpClient;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.model.DataInfoInstance;
import com.zensatra.sdk.service.JZLoginManager;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.JZDialogLoading;
import com.zensatra.sdk.utils.Util;
import com.zensatra.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support, not a test: the stand-in server, a game activity, a fresh SDK for each test (Robolectric keeps
 * static state between tests), and the waiting, finding, typing and clicking that the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkHost {

    /** The game's own activity, which the host hands to the SDK. */
    public static class GameActivity extends Activity {
    }

    /**
     * A new server for each test, stopped in stopHost.
     */
    protected SdkServer server;
    protected Activity game;
    /** What the SDK's listeners reported, as "ACTION data". */
    protected final List<String> results = new ArrayList<>();

    /**
     * Each reset names a private field; renaming such a field makes this setup throw, and leaving
     * one out lets its state carry over between tests.
     */
    @Before
    public void startHost() throws Exception {
        set(JZYXSDK.class, "jzyxsdk", null);
        set(JZLoginManager.class, "loginManager", null);
        set(OneLoginDialog.class, "oneLogin", null);
        set(OneLoginDialog.class, "geetDialog", null);
        set(ShowOneLogin.class, "oneLogin", null);
        set(ConfigInfo.class, "sInstance", null);
        set(SysDeviceInfo.class, "sInstance", null);
        set(DataInfoInstance.class, "sInstance", null);
        set(Util.class, "dialogLoading", null);
        set(JZUser.class, "user", null);
        set(JZUser.class, "isGuester", false);
        set(Class.forName("com.quicksdk.apiadapter.jizhigame.CheckGameRoleInfo"), "roleInfo", null);
        set(OneLoginHelper.with(), "context", null);
        set(OneLoginHelper.with(), "preTokenValid", false);
        ((Map<?, ?>) get(AppConfig.getInstance(), "values")).clear();
        // Notifiers are cleared so a callback can only reach recorders the current test registers.
        QuickSDK.getInstance().setInitNotifier(null);
        QuickSDK.getInstance().setLoginNotifier(null);
        QuickSDK.getInstance().setLogoutNotifier(null);
        QuickSDK.getInstance().setExitNotifier(null);
        QuickSDK.getInstance().setPayNotifier(null);
        // Drains marks queued by earlier tests, so checks on marks see only this test's.
        while (MarkHelper.getInstance().deQueue() != null) {
            // drain the marks of earlier tests
        }
        // Clears the scripted results of PayTask, UPPayAssistEx and TapLoginHelper, so each test
        // sets its own.
        PayTask.setResult(null);
        UPPayAssistEx.setPayResult(null);
        TapLoginHelper.setAccount(null, null, null);

        // The HTTP client is pointed at this test's server before the game activity exists and
        // before any SDK call can send.
        server = SdkServer.start();
        AsyncHttpClient.setServer(server.baseUrl());
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** A listener that writes each result into {@link #results}. */
    protected OnResultListener recorder() {
        // Each result is stored as the action's string form, a space and the data.
        return new OnResultListener() {
            @Override
            public void onResult(Constants action, String data) {
                results.add(action + " " + data);
            }
        };
    }

    /** initSDK with the given game id ("6" opens the common login hub, others the phone dialogs). */
    protected void initSdk(String gameId) {
        // Only the game id varies; the other arguments are fixed, and idle runs the main-thread
        // work the init posted.
        JZYXSDK.getInstance().initSDK(game, "1001", "app-key", gameId, "portrait", true, "wx-app", "qq-app", recorder());
        idle();
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on (past the fast-click window and countdowns) and runs what is due. */
    protected static void later(long millis) {
        // idleFor advances the main looper's clock and runs whatever becomes due within that time,
        // so delayed posts fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive from worker threads). */
    protected static void await(String what, BooleanSupplier condition) {
        // Up to 400 rounds 25 ms apart, about ten seconds; each round runs the main looper before
        // reading the condition, so work posted after a worker thread's reply has run.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws, so a timeout ends the test naming what was awaited.
        fail("timed out waiting for " + what);
    }

    /** Waits for a result of the SDK's listener that starts with the given text. */
    protected String awaitResult(String prefix) {
        await(prefix, () -> last(prefix) != null);
        return last(prefix);
    }

    /**
     * Scans from the newest, so the latest matching result wins; null when none matches.
     */
    private String last(String prefix) {
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.get(i).startsWith(prefix)) {
                return results.get(i);
            }
        }
        return null;
    }

    /** Waits until an activity of the given class is started, and creates it from that intent. */
    protected static <T extends Activity> T awaitActivity(Class<T> type) {
        // A one-element array lets the lambda hand the found intent out.
        final Intent[] found = new Intent[1];
        await(type.getSimpleName(), () -> {
            Intent next;
            // Each getNextStartedActivity call consumes an intent, so non-matching ones are
            // dropped and a later awaitActivity for their class will not see them.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Only an intent whose component names exactly this class matches; a subclass does
                // not.
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        // setup creates, starts and resumes the activity from the found intent, so its extras
        // reach it.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Waits until a dialog of the given class shows (a loading dialog may cover it), the latest such one. */
    protected static <T extends Dialog> T awaitDialog(Class<T> type) {
        // Read again after the wait, which gives the same newest showing dialog of the class.
        await(type.getSimpleName(), () -> showing(type) != null);
        return showing(type);
    }

    private static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first and only showing ones, so a loading dialog shown on top does not hide an
        // earlier dialog that is still up.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** Waits until no loading dialog shows, so the request in flight has come back. */
    protected static void awaitLoaded() {
        // Only the latest dialog is checked: the wait ends when it is not a loading dialog or has
        // been dismissed.
        await("the reply", () -> !(ShadowDialog.getLatestDialog() instanceof JZDialogLoading)
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for a toast with the given text. */
    protected static void awaitToast(String text) {
        await("toast " + text, () -> ShadowToast.showedToast(text));
    }

    protected static int id(String name) {
        // Ids are looked up by name through Util, the way the SDK finds its own resources.
        return Util.getResourceId(name, "id");
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, String name) {
        // The cast is unchecked, so a wrong view type fails with a ClassCastException where the
        // caller assigns the result.
        return (V) activity.findViewById(id(name));
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Dialog dialog, String name) {
        return (V) dialog.findViewById(id(name));
    }

    protected static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    protected static void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    /** A user's click: a second apart from the one before, so no click counts as a fast one. */
    protected static void click(Activity activity, String name) {
        click(view(activity, name));
    }

    protected static void click(Dialog dialog, String name) {
        click(view(dialog, name));
    }

    protected static void click(View view) {
        // The clock moves a second before the click, and idle then runs what the click posted on
        // the main thread.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    /** On the login hub that is opening, a player signs in with an account name and password. */
    protected static void signIn(String loginCode, String password) {
        // The hub's common button opens CommonLoginActivity, where the name, password and ticked
        // check box are filled in before the login button is clicked.
        click(awaitActivity(StartActivity.class), "jzyx_start_btn_common");
        CommonLoginActivity login = awaitActivity(CommonLoginActivity.class);
        type(login, "jzyx_common_login_input", loginCode);
        type(login, "jzyx_common_pwd_input", password);
        ((CheckBox) view(login, "jzyx_common_login_check")).setChecked(true);
        click(login, "jzyx_login_btn_login");
    }

    /** The device's SIM number, which the one-tap sign-in answers from. */
    protected static void sim(String number) {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number(number);
    }

    /** A POST to the stand-in server, to set up what a test starts from (an account, say). */
    protected String post(String path, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments alternate key and value, and only values are URL-encoded; post(p, "a", "1",
        // "b", "x y") sends the body a=1&b=x+y.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        // Setting doOutput makes this a POST, and reading the input stream throws on an error
        // status, so a failed setup stops the test.
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** An account with a login name and password on the server. */
    protected void account(String loginCode, String password) throws Exception {
        // Registers through the server's common sign-up path with app id 1001, the id initSdk
        // passes.
        post("/user/commonRegist", "appid", "1001", "loginCode", loginCode, "password", password);
    }

    /** A phone account with a password on the server. */
    protected void phoneAccount(String phone, String password) throws Exception {
        // Registering a phone needs the code the server sent, so the SMS is requested first and
        // its code read back through server.smsCode.
        post("/sms/send", "appid", "1001", "phone", phone, "type", "0");
        post("/user/phoneRegist", "appid", "1001", "phone", phone, "password", password,
                "verifyCode", server.smsCode(phone));
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // A Class target means a static field on that class, any other object an instance field of
        // its runtime class; only fields declared on that exact class are found, not inherited
        // ones.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target instanceof Class ? null : target, value);
    }

    private static Object get(Object target, String name) throws Exception {
        // Reads instance fields only; here it is used to reach AppConfig's values map.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
