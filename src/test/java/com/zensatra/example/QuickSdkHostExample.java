/*
 * Plays a game's QuickSDK host once for the jizhigame channel against a local SdkServer: it
 * registers printing notifiers, fills the channel config, forwards the game activity's creation to
 * the adapters, then inits and asks for login. It waits for the login screen, which may open as an
 * activity or show as a dialog, prints its visible texts and hints, and saves it as a PNG under
 * target. Nothing is asserted; all output goes to standard output.
 */
package com.zensatra.example;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.jizhigame.AdapterFactory;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.utility.AppConfig;
import com.zensatra.sdk.http.AsyncHttpClient;
import com.zensatra.sdk.utils.JZDialogLoading;
import com.zensatra.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the QuickSDK host for the channel adapter, the way QuickSDK loads it in a game,
 * and shows the SDK's login screen. It asserts nothing, so it is not part of `mvn test`; run it with
 * `mvn -B test -Dtest=QuickSdkHostExample -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickSdkHostExample {

    /** The game's own activity, which the host hands to the adapters. */
    public static class GameActivity extends Activity {
    }

    @Test
    public void run() throws Exception {
        // The SDK's account and pay server: the stand-in, on this machine.
        SdkServer server = SdkServer.start();
        // Points the SDK's HTTP client at the local server before any adapter call can send a
        // request.
        AsyncHttpClient.setServer(server.baseUrl());

        // The host's notifiers print each result.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                System.out.println("init: success");
            }

            @Override
            public void onFailed(String message, String trace) {
                System.out.println("init: failed " + message);
            }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo user) {
                System.out.println("login: success uid=" + user.getUID() + " token=" + user.getToken());
            }

            @Override
            public void onCancel() {
                System.out.println("login: cancel");
            }

            @Override
            public void onFailed(String message, String trace) {
                System.out.println("login: failed " + message);
            }
        });

        // The channel's parameters, as the host's config holds them.
        AppConfig config = AppConfig.getInstance();
        // The same keys the channel tests set, plus one_login_key.
        config.setConfigValue("quicksdk_channel_name", "jizhigame");
        config.setConfigValue("app_id", "1001");
        config.setConfigValue("app_key", "example-app-key");
        config.setConfigValue("game_id", "6");
        config.setConfigValue("channel_id", "1");
        config.setConfigValue("is_auto_login", "1");
        config.setConfigValue("one_login_key", "example-one-login-key");

        // The host loads the adapters and forwards the game activity's life cycle.
        IAdapterFactory factory = new AdapterFactory();
        Application app = RuntimeEnvironment.getApplication();
        // Application init comes first; the game activity is then created, resumed and handed to
        // onCreate and onResume before the SDK init.
        factory.adtActivity().onApplicationInit(app);
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        factory.adtActivity().onCreate(game);
        factory.adtActivity().onResume(game);

        factory.adtSdk().init(game);
        // Runs the main-thread work of init before login is asked for.
        idle();
        factory.adtUser().login(game);

        // The login screen opens once the skin request has come back (a loading dialog shows meanwhile).
        Intent next = null;
        // Polls up to 200 times, 50 ms apart (about ten seconds), stopping once an activity start
        // is seen on the game activity or a non-loading dialog shows.
        for (int i = 0; i < 200 && next == null && loginDialog() == null; i++) {
            Thread.sleep(50);
            idle();
            next = shadowOf(game).getNextStartedActivity();
        }
        View screen;
        if (next != null) {
            // The started intent is built into the activity class it names, so its layout is
            // inflated and can be drawn.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity login = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("login screen: " + type.getSimpleName());
            screen = login.getWindow().getDecorView();
        } else {
            // With no activity started, the login screen is the dialog that ended the loop.
            Dialog dialog = loginDialog();
            System.out.println("login screen: " + dialog.getClass().getSimpleName());
            screen = dialog.getWindow().getDecorView();
        }
        // Runs what the screen posted to the main thread before it is printed and drawn.
        idle();
        print(screen);
        // FileOutputStream throws if the target directory does not exist.
        save(screen, new File("target/login-screen.png"));
        server.stop();
    }

    /** The latest dialog, once it is a login dialog and no longer the loading one. */
    private static Dialog loginDialog() {
        // The loading dialog shows while the skin request is out and is passed over; any other
        // showing dialog counts as the login one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof JZDialogLoading) ? dialog : null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the texts and hints of the screen's visible views. */
    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A text view prints its text; an empty edit text prints its hint in brackets instead,
            // and an empty plain text view prints nothing.
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        // Depth first, so lines come out in the order the views sit in the tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        // The bitmap takes the view's laid-out size, and the class's NATIVE graphics mode lets
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + file.getPath());
    }
}
