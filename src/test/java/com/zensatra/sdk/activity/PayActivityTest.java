/*
 * Exercises the recharge cashier, PayActivity, for the Alipay, UnionPay and WeChat channels. Each
 * test checks the order fields the test server receives, the JZYX_PAYRESULT strings reported to
 * the recorder and when the cashier closes. cashier() logs player01 in once per test, waits out
 * the SDK's 400 ms click window, clears results and calls JZYXSDK.recharge with a fixed 6 yuan
 * order, so every call starts with empty results and a new cp_order. Answers from the payment SDKs
 * are set beforehand through PayTask.setResult and UPPayAssistEx.setPayResult. install() makes
 * payment apps appear in Robolectric's package manager, and lastOrder() reads the newest order the
 * server recorded.
 */
package com.zensatra.sdk.activity;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.unionpay.UPPayAssistEx;
import com.zensatra.sdk.SdkHost;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.http.AsyncHttpClient;
import com.zensatra.sdk.model.DataInfoInstance;
import com.zensatra.server.SdkServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayActivityTest extends SdkHost {

    /**
     * JUnit makes a new instance for each test method, so every test logs in exactly once, on its
     * first cashier() or logIn() call.
     */
    private boolean loggedIn;

    private void logIn() throws Exception {
        account("player01", "Secret12");
        initSdk("6");
        JZYXSDK.getInstance().login(recorder());
        signIn("player01", "Secret12");
        // The flag is set only after LOGIN_SUCCESS has been recorded, so recharge is never asked
        // for before a user exists in the SDK.
        awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        loggedIn = true;
    }

    /** Logs player01 in the first time, then asks for a 6 yuan recharge and opens the cashier. */
    private PayActivity cashier() throws Exception {
        if (!loggedIn) {
            logIn();
        }
        // The wait is measured from the SDK's own last click time, so a second cashier() call in
        // the same test does not fall inside the window.
        long last = JZYXSDK.getInstance().getLastClickTime();
        // the 400 ms recharge window runs on wall-clock time
        await("the recharge window", () -> System.currentTimeMillis() - last >= 400);
        // Clearing here means the assertions see only this recharge's outcome;
        // payTipsShowAboveTheirRows relies on exactly one entry.
        results.clear();
        Map<String, String> params = new HashMap<>();
        params.put("title", "60 Gems");
        params.put("amount", "6");
        // Derived from the number of orders already placed, so the first order is "cp-0" (as the
        // Alipay test checks) and each later order gets a new value.
        params.put("cp_order", "cp-" + server.orders().size());
        params.put("serverId", "3");
        params.put("role_id", "r9");
        params.put("product_id", "gems60");
        params.put("extra_params", "x=1");
        JZYXSDK.getInstance().recharge(params, recorder());
        return awaitActivity(PayActivity.class);
    }

    /** Installs a package of that name; its signature is not the WeChat SDK's known one. */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Any signature will do here, as long as the package manager reports the package as
        // installed.
        info.signatures = new Signature[] {new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private Map<String, String> lastOrder() {
        List<Map<String, String>> orders = server.orders();
        // With no orders this gives an empty map, so a get() returns null instead of throwing an
        // index error.
        return orders.isEmpty() ? Collections.emptyMap() : orders.get(orders.size() - 1);
    }

    private static String text(PayActivity pay, String name) {
        return ((TextView) view(pay, name)).getText().toString();
    }

    private static boolean shown(PayActivity pay, String name) {
        return view(pay, name).getVisibility() == View.VISIBLE;
    }

    @Test
    public void alipayOrderReachesTheServerAndPayTaskAnswers() throws Exception {
        PayActivity pay = cashier();
        // By default the amount is shown with the yuan sign and a space, and neither tip row is
        // shown.
        assertEquals("¥ 6", text(pay, "jzyx_pay_amount_id"));
        assertEquals("60 Gems", text(pay, "jzyx_pay_title"));
        assertFalse(shown(pay, "jzyx_pay_alipay_tips") || shown(pay, "jzyx_pay_union_tips"));
        click(pay, "jzyx_pay_submit");

        // With no answer set on PayTask, submitting on the default channel reports a cancel and
        // closes the cashier.
        assertEquals("JZYX_PAYRESULT_CANCEL 支付已取消", awaitResult("JZYX_PAYRESULT"));
        assertTrue(pay.isFinishing());
        Map<String, String> order = lastOrder();
        assertEquals(server.account("player01").get("userid"), order.get("userid"));
        String[] fields = {"channel=alipay", "appid=1001", "game=6", "amount=6", "server=3", "role_id=r9",
                "title=60 Gems", "cp_order=cp-0", "product_id=gems60", "third_product_id=0", "extra_params=x=1",
                "recharge_source=android", "package=" + RuntimeEnvironment.getApplication().getPackageName()};
        for (String field : fields) {
            // The split is at the first '=' only, so "extra_params=x=1" becomes the key
            // extra_params with the value "x=1".
            String[] kv = field.split("=", 2);
            assertEquals(kv[0], kv[1], order.get(kv[0]));
        }

        // Each pair is a PayTask status and the expected result. A trailing space means the order
        // number is appended, so 9000 expects "JZYX_PAYRESULT_SUCCESS " followed by the new
        // order's order_no.
        String[][] answers = {{"9000", "JZYX_PAYRESULT_SUCCESS "}, {"8000", "JZYX_PAYRESULT_WAITTING 支付结果确认中"},
                {"4000", "JZYX_PAYRESULT_FAIL 支付失败"}};
        for (String[] answer : answers) {
            PayTask.setResult("resultStatus={" + answer[0] + "};memo={};result={}");
            pay = cashier();
            click(pay, "jzyx_pay_submit");
            String result = awaitResult("JZYX_PAYRESULT");
            assertEquals(answer[1].endsWith(" ") ? answer[1] + lastOrder().get("order_no") : answer[1], result);
            assertTrue(pay.isFinishing());
        }
    }

    @Test
    public void unionPayAnswersThroughOnActivityResult() throws Exception {
        PayActivity pay = cashier();
        click(pay, "jzyx_pay_union");
        click(pay, "jzyx_pay_submit");
        // Without the UnionPay app the cashier refuses before ordering, so the server has no
        // order.
        awaitToast("您没有安装云闪付客户端，请选择其他支付方式");
        assertTrue(server.orders().isEmpty());

        install("com.unionpay");
        for (String answer : new String[] {"cancel", "fail", "success"}) {
            UPPayAssistEx.setPayResult(answer);
            // The order count from before the click, so the wait below sees only the order this
            // click places and whose number the SDK now holds.
            int placed = server.orders().size();
            click(pay, "jzyx_pay_submit");
            await(answer, () -> server.orders().size() > placed
                    && lastOrder().get("order_no").equals(DataInfoInstance.getInstance().getOrderNo()));
            // Lets the payment answer, delivered through onActivityResult, be handled before the
            // channel and the finish state are read.
            idle();
            assertEquals("ysf", lastOrder().get("channel"));
            // Only a success closes the cashier; cancel and fail leave it open, which is why the
            // same cashier is clicked again on the next pass.
            assertEquals(answer, answer.equals("success"), pay.isFinishing());
        }
        assertEquals("JZYX_PAYRESULT_SUCCESS " + lastOrder().get("order_no"), awaitResult("JZYX_PAYRESULT"));

        // A new cashier submitted without picking a channel still orders with "ysf": three orders
        // from the loop plus this one make four.
        click(cashier(), "jzyx_pay_submit");
        await("the remembered channel", () -> server.orders().size() == 4);
        assertEquals("ysf", lastOrder().get("channel"));
    }

    @Test
    public void weChatAppPayWithoutWeChat() throws Exception {
        PayActivity pay = cashier();
        click(pay, "jzyx_pay_weixin");
        click(pay, "jzyx_pay_submit");
        awaitToast("您没有安装微信客户端，请选择其他支付方式");
        assertTrue(server.orders().isEmpty());
        assertFalse(pay.isFinishing());

        // an app named like WeChat without its signature: the SDK orders, WeChat's SDK refuses to register
        install("com.tencent.mm");
        click(pay, "jzyx_pay_submit");
        await("the order", pay::isFinishing);
        assertEquals("wx", lastOrder().get("channel"));
        // The order number is handed to JZYXSDK even though WeChat's SDK never answers.
        assertEquals(lastOrder().get("order_no"), JZYXSDK.getInstance().getOrderNo());
        assertTrue(results.isEmpty());
    }

    @Test
    public void weChatH5PayOpensThePayPageWithTheReferer() throws Exception {
        JZYXSDK.getInstance().setWeixinPayType("h5"); // what an asset config with weixinPayType "h5" sets
        PayActivity pay = cashier();
        click(pay, "jzyx_pay_weixin");
        click(pay, "jzyx_pay_submit");
        await("the pay page", pay::isFinishing);

        assertEquals("wx_h5", lastOrder().get("channel"));
        ViewGroup decor = (ViewGroup) pay.getWindow().getDecorView();
        // The pay page is the last child added to the decor view, loaded from the server's base
        // URL with the new order number.
        ShadowWebView page = shadowOf((WebView) decor.getChildAt(decor.getChildCount() - 1));
        assertEquals(server.baseUrl() + "/pay/h5?order_no=" + lastOrder().get("order_no"), page.getLastLoadedUrl());
        assertEquals(server.baseUrl(), page.getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void payTipsShowAboveTheirRows() throws Exception {
        // The first tip is for the Alipay row and the second for UnionPay; an empty tip keeps its
        // row hidden.
        server.setPayTips("支付宝到账稍慢", "");
        PayActivity pay = cashier();
        assertTrue(shown(pay, "jzyx_pay_alipay_tips"));
        assertEquals("支付宝到账稍慢", text(pay, "jzyx_pay_alipay_tips_text"));
        assertFalse(shown(pay, "jzyx_pay_union_tips"));
        click(pay, "jzyx_window_close");
        // Close and back both report one identical cancel and place no order.
        assertEquals(Collections.singletonList("JZYX_PAYRESULT_CANCEL 支付已取消"), results);
        assertTrue(pay.isFinishing());

        server.setPayTips("", "云闪付立减");
        pay = cashier();
        assertFalse(shown(pay, "jzyx_pay_alipay_tips"));
        assertEquals("云闪付立减", text(pay, "jzyx_pay_union_tips_text"));
        click(pay, "jzyx_window_back");
        assertEquals(Collections.singletonList("JZYX_PAYRESULT_CANCEL 支付已取消"), results);
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void theCashierWithBothTipsFitsItsWindowOnASmallScreen() throws Exception {
        server.setPayTips("支付宝到账稍慢", "云闪付立减");
        PayActivity pay = cashier();
        // inside the window, within the layout's side padding
        View window = pay.getWindow().getDecorView();
        View root = ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        for (String name : new String[] {"jzyx_window_back", "jzyx_window_close", "jzyx_pay_submit"}) {
            View button = view(pay, name);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            // Each button must start at or past the left padding and the top, and end within the
            // right padding and the window's height.
            assertTrue(name, at[0] >= root.getPaddingLeft() && at[1] >= 0
                    && at[0] + button.getWidth() <= window.getWidth() - root.getPaddingRight()
                    && at[1] + button.getHeight() <= window.getHeight());
        }
    }

    @Test
    public void serverFailuresReachThePlayer() throws Exception {
        // Logging in before the stop means cashier() skips login and only the order request meets
        // the dead server.
        logIn();
        server.stop();
        PayActivity pay = cashier();
        click(pay, "jzyx_pay_submit");
        awaitToast("网络请求失败，请稍后再试");
        assertEquals("JZYX_PAYRESULT_FAIL 网络请求失败，请稍后再试", awaitResult("JZYX_PAYRESULT"));

        // The new server starts with no accounts and the client is pointed at it, so player01 is
        // unknown there; the error is reported as FAIL and the cashier stays open.
        server = SdkServer.start();
        AsyncHttpClient.setServer(server.baseUrl());
        click(pay, "jzyx_pay_submit");
        awaitToast("用户不存在");
        assertEquals("JZYX_PAYRESULT_FAIL 用户不存在", results.get(results.size() - 1));
        assertFalse(pay.isFinishing());
    }
}
