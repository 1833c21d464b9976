/*
 * Drives the jizhigame channel adapter the way the QuickSDK host would: each test fills the host
 * config, registers notifiers that record every callback as a short string in host, calls the
 * adapters from AdapterFactory, and checks both what the host was told and the SDK and server
 * state behind it. Screens are worked through SdkHost's helpers, so login and pay go through the
 * SDK's own activities and reach the local SdkServer over HTTP. Results are waited for, not read
 * at once, because replies arrive from worker threads.
 */
package com.quicksdk.apiadapter.jizhigame;

import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;
import com.zensatra.sdk.R;
import com.zensatra.sdk.SdkHost;
import com.zensatra.sdk.activity.KfWebActivity;
import com.zensatra.sdk.activity.PayActivity;
import com.zensatra.sdk.activity.StartActivity;
import com.zensatra.sdk.activity.UserCenterActivity;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.service.JZUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelAdapterTest extends SdkHost {

    /**
     * One factory per test instance; every adapter the tests call comes from it.
     */
    private final IAdapterFactory factory = new AdapterFactory();
    /** What the host's notifiers got, as "kind detail". */
    private final List<String> host = new ArrayList<>();

    /**
     * JUnit runs SdkHost.startHost first, which clears AppConfig and the notifiers, so each test
     * begins from exactly this config and these recorders.
     */
    @Before
    public void hostConfig() {
        // No one_login_key is set here; app_key is the value initWithoutAppKeyFails clears to
        // reach the failure path.
        String[][] keys = {{"quicksdk_channel_name", "jizhigame"}, {"app_id", "1001"}, {"app_key", "app-key"},
                {"game_id", "6"}, {"channel_id", "1"}, {"is_auto_login", "1"}};
        for (String[] key : keys) {
            AppConfig.getInstance().setConfigValue(key[0], key[1]);
        }
        QuickSDK sdk = QuickSDK.getInstance();
        // Each notifier turns its callback into "kind detail"; a login for userid u with token t
        // becomes "login u t", and the assertions compare these strings whole.
        sdk.setInitNotifier(new InitNotifier() {
            public void onSuccess() { host.add("init ok"); }
            public void onFailed(String message, String trace) { host.add("init failed " + message); }
        });
        sdk.setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo user) { host.add("login " + user.getUID() + " " + user.getToken()); }
            public void onCancel() { host.add("login cancel"); }
            public void onFailed(String message, String trace) { host.add("login failed " + message); }
        });
        sdk.setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { host.add("logout ok"); }
            public void onFailed(String message, String trace) { host.add("logout failed " + message); }
        });
        sdk.setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrder, String cpOrder, String extras) {
                host.add("pay ok " + sdkOrder + " " + cpOrder + " " + extras);
            }
            public void onCancel(String cpOrder) { host.add("pay cancel " + cpOrder); }
            public void onFailed(String cpOrder, String message, String trace) {
                host.add("pay failed " + cpOrder + " " + message);
            }
        });
        sdk.setExitNotifier(new ExitNotifier() {
            public void onSuccess() { host.add("exit ok"); }
            public void onFailed(String message, String trace) { host.add("exit failed " + message); }
        });
    }

    @Test
    public void initFromConfigReportsSuccessAndMarksTheChannel() {
        // init runs the application and SDK init and drains the main looper, so the init notifier
        // has already fired when host is read.
        init();
        assertEquals("[init ok]", host.toString());
        assertEquals("1", JZYXSDK.getInstance().getChannelId());
        // Moves the main looper's clock 1500 ms on, then polls until the server holds a mark whose
        // event_type is sdk_initial and whose channel is 1.
        later(1500);
        await("the sdk_initial mark", () -> server.marks().stream()
                .anyMatch(m -> "sdk_initial".equals(m.get("event_type")) && "1".equals(m.get("channel"))));
    }

    @Test
    public void initWithoutAppKeyFails() {
        // Without app_key the adapter reports its failure message, no init ok follows, and the SDK
        // stays uninitialised.
        AppConfig.getInstance().setConfigValue("app_key", null);
        init();
        assertEquals("init failed 初始化失败", host.get(0));
        assertFalse(host.contains("init ok"));
        assertFalse(JZYXSDK.getInstance().isInit());
    }

    @Test
    public void loginOnTheSdkScreenReachesTheHostWithTheUser() throws Exception {
        // The host's user must carry exactly the userid and token the server issued for player01,
        // and the adapter must keep returning that user afterwards.
        String user = login();
        Map<String, String> account = server.account("player01");
        assertEquals("login " + account.get("userid") + " " + account.get("token"), user);
        assertEquals(account.get("userid"), factory.adtUser().getUserInfo(game).getUID());
    }

    @Test
    public void loginFailureAndCancelReachTheHost() {
        init();
        // The hub's tap button is pressed with its check box ticked; the host must then get a
        // login failure, and closing the hub must report a cancel and finish the activity.
        factory.adtUser().login(game);
        StartActivity start = awaitActivity(StartActivity.class);
        ((CheckBox) view(start, "jzyx_common_login_check")).setChecked(true);
        click(start, "jzyx_start_btn_tap");
        // awaitHost gives the newest entry starting with login, here the failure.
        assertEquals("login failed 登录失败", awaitHost("login"));
        click(start, "jzyx_window_close");
        // The fuller prefix is needed because the earlier login failed entry would also match
        // plain login.
        assertEquals("login cancel", awaitHost("login cancel"));
        assertTrue(start.isFinishing());
    }

    @Test
    public void logoutReachesTheHostAndForgetsTheUser() throws Exception {
        login();
        // logout calls the notifier before returning, so the last host entry is read without
        // waiting; both the adapter and JZUser then forget the user.
        factory.adtUser().logout(game);
        assertEquals("logout ok", host.get(host.size() - 1));
        assertNull(factory.adtUser().getUserInfo(game));
        assertFalse(JZUser.hasLogin());
    }

    @Test
    public void payMapsTheOrderToTheCashierAndReportsSuccess() throws Exception {
        login();
        GameRoleInfo role = role("3", "r1");
        // setGameRoleInfo stores the role where CheckGameRoleInfo reads it; a role with no VIP
        // level reads back as an empty string.
        factory.adtUser().setGameRoleInfo(game, role, true);
        assertEquals("r1", CheckGameRoleInfo.getGameRoleID());
        assertEquals("", CheckGameRoleInfo.getVipLevel());

        // Scripts the PayTask result the cashier will receive; with this one the host gets pay ok.
        PayTask.setResult("resultStatus={9000};memo={};result={}");
        // 6.99 reaches the server as amount 6; the host's Q100 is stored as cp_order, with the
        // role's server and id, the order extras as extra_params and the logged-in userid, while
        // the host's success carries Q100, CP100 and the extras.
        assertEquals("pay ok Q100 CP100 gift", payOnCashier(order(6.99), role));
        Map<String, String> stored = server.orders().get(0);
        assertEquals("alipay", stored.get("channel"));
        assertEquals("6", stored.get("amount"));
        assertEquals("Q100", stored.get("cp_order"));
        assertEquals("3", stored.get("server"));
        assertEquals("r1", stored.get("role_id"));
        assertEquals("gift", stored.get("extra_params"));
        assertEquals(server.account("player01").get("userid"), stored.get("userid"));
    }

    @Test
    public void payCancelWaitingAndFailureReachTheHost() throws Exception {
        login();
        GameRoleInfo role = role("3", "r1");
        // No PayTask result is set here, as startHost cleared it, and that reaches the host as a
        // cancel for CP100.
        assertEquals("pay cancel CP100", payOnCashier(order(6), role));
        // Each scripted result is paired with the host outcome it must give; payOnCashier waits
        // out the gap between pays for each.
        PayTask.setResult("resultStatus={8000};memo={};result={}");
        assertEquals("pay ok Q100 CP100 gift", payOnCashier(order(6), role));
        PayTask.setResult("resultStatus={4000};memo={};result={}");
        assertEquals("pay failed CP100 支付失败", payOnCashier(order(6), role));
    }

    @Test
    public void payRejectsBadOrdersWithoutTheCashier() throws Exception {
        // Before login and with no order, pay fails at once and reports the host's own Q1, as
        // there is no cpOrder to give.
        factory.adtPay().pay(game, "Q1", "1", null, role("3", "r1"));
        assertEquals("pay failed Q1 没有订单信息", awaitHost("pay"));

        login();
        host.clear();
        // These orders are refused before any cashier starts: an amount of 0.5 fails, and a server
        // id that does not parse as a number fails with the parse error's text as message.
        factory.adtPay().pay(game, "Q100", "1", order(0.5), role("3", "r1"));
        assertEquals("[pay failed CP100 支付失败]", host.toString());
        host.clear();
        factory.adtPay().pay(game, "Q100", "1", order(6), role("s3", "r1"));
        assertEquals("[pay failed CP100 For input string: \"s3\"]", host.toString());
        // Draining the looper first lets any late activity start show up before the checks that
        // none started and no order reached the server.
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void exitAndVersions() {
        // exit reports success at once, and the adapter shows no exit dialog of its own.
        factory.adtSdk().exit(game);
        assertEquals("[exit ok]", host.toString());
        assertFalse(factory.adtSdk().isShowExitDialog());
        assertEquals("24", factory.adtSdk().getSdkSubVersion());
        assertEquals("9.4", factory.adtSdk().getChannelSdkVersion());
    }

    @Test
    public void extendFunctionsSupportedAndSettings() {
        // Codes the adapter must claim to support; the next loop lists ones it must refuse.
        for (int code : new int[]{102, 105, 2000, 2001, 2002, 2004, 2007, 2008, 2009}) {
            assertTrue(String.valueOf(code), factory.adtExtend().isFunctionSupported(code));
        }
        for (int code : new int[]{2005, 2006, 1}) {
            assertFalse(String.valueOf(code), factory.adtExtend().isFunctionSupported(code));
        }
        init();
        JZYXSDK sdk = JZYXSDK.getInstance();
        // Code 2008 sets the SDK's start type from its argument; an empty argument gives common.
        factory.adtExtend().callFunctionWithParams(game, 2008, "onepass");
        assertEquals("onepass", sdk.getStartType());
        factory.adtExtend().callFunctionWithParamsCallBack(game, 2008, null, "");
        assertEquals("common", sdk.getStartType());
        // For both 2000 and 2007 the flag ends up the reverse of the argument: false turns SNS
        // login on, true hides guest login.
        factory.adtExtend().callFunctionWithParams(game, 2000, false);
        assertTrue(sdk.isSnsLogin());
        factory.adtExtend().callFunctionWithParams(game, 2007, true);
        assertFalse(sdk.isShowGuest());
        // These codes take no arguments, and callFunction gives an empty string for each,
        // including the two reported as unsupported.
        for (int code : new int[]{105, 2004, 2005, 2006}) {
            factory.adtExtend().callFunctionWithParams(game, code);
            assertEquals("", factory.adtExtend().callFunction(game, code));
        }
    }

    @Test
    public void extendFunctionsOpenTheSdkScreens() throws Exception {
        login();
        // Once logged in, 102 opens UserCenterActivity and 2009 KfWebActivity, each as a started
        // activity, while 2002 answers false and 2001 an empty string.
        factory.adtExtend().callFunction(game, 102);
        awaitActivity(UserCenterActivity.class);
        factory.adtExtend().callFunction(game, 2009);
        awaitActivity(KfWebActivity.class);
        assertEquals("false", factory.adtExtend().callFunction(game, 2002));
        assertEquals("", factory.adtExtend().callFunction(game, 2001));
        // callFunctionWithParams with 102 opens the same user centre as callFunction.
        factory.adtExtend().callFunctionWithParams(game, 102);
        awaitActivity(UserCenterActivity.class);
    }

    @Test
    public void lifecycleForwardingAndResourceIds() {
        // onApplicationInit sets the adapter's tag; getResId turns a name into its R id and gives
        // 0 when no such resource exists.
        factory.adtActivity().onApplicationInit(RuntimeEnvironment.getApplication());
        assertEquals("channel.jizhigame", ActivityAdapter.tag);
        assertEquals(R.id.jzyx_pay_submit, ActivityAdapter.getResId("jzyx_pay_submit", "id"));
        assertEquals(0, ActivityAdapter.getResId("no_such_view", "id"));
        // The life cycle calls are only checked to run without throwing.
        factory.adtActivity().onCreate(game);
        factory.adtActivity().onResume(game);
        factory.adtActivity().onPause(game);
        factory.adtActivity().onDestroy(game);
    }

    /**
     * The order a host uses: application init, then SDK init, then the main-thread work the init
     * posted is run.
     */
    private void init() {
        factory.adtActivity().onApplicationInit(RuntimeEnvironment.getApplication());
        factory.adtSdk().init(game);
        idle();
    }

    /** Logs player01 in through the SDK's own screens, as a player would; gives what the host got. */
    private String login() throws Exception {
        // Registers player01 on the server first, so signIn through the SDK's screens can succeed.
        account("player01", "Secret12");
        init();
        factory.adtUser().login(game);
        signIn("player01", "Secret12");
        return awaitHost("login");
    }

    /** Pays the order on the cashier that the adapter opens (Alipay, the default); gives what the host got. */
    private String payOnCashier(OrderInfo order, GameRoleInfo role) {
        // Waits until 400 ms have passed since the SDK's last click time, the gap needed between
        // two pays; host is then cleared so the entry read back belongs to this pay.
        await("the 400 ms between two pays", () -> System.currentTimeMillis() - JZYXSDK.getInstance().getLastClickTime() >= 400);
        host.clear();
        factory.adtPay().pay(game, "Q100", "1", order, role);
        PayActivity cashier = awaitActivity(PayActivity.class);
        // The cashier's title is the order's goods name.
        assertEquals("Gems", ((TextView) view(cashier, "jzyx_pay_title")).getText().toString());
        // awaitHost then gives the newest pay entry, the one for this submit.
        click(cashier, "jzyx_pay_submit");
        return awaitHost("pay");
    }

    /**
     * Every order has cpOrder CP100, goods Gems and extras gift, which the pay assertions expect
     * back; only the amount varies.
     */
    private static OrderInfo order(double amount) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("CP100");
        order.setGoodsName("Gems");
        order.setGoodsID("g1");
        order.setCount(1);
        order.setAmount(amount);
        order.setExtrasParams("gift");
        return order;
    }

    /**
     * The server id is taken as a string, so tests can pass one that does not parse.
     */
    private static GameRoleInfo role(String server, String id) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID(server);
        role.setGameRoleID(id);
        role.setGameRoleName("Hero");
        role.setGameRoleLevel("10");
        return role;
    }

    /**
     * Polls until some host entry starts with the prefix, then returns the last such entry, so an
     * older match never hides a newer one.
     */
    private String awaitHost(String prefix) {
        await("host " + prefix, () -> host.stream().anyMatch(r -> r.startsWith(prefix)));
        return host.stream().filter(r -> r.startsWith(prefix)).reduce((a, b) -> b).get();
    }
}
