/*
 * Drives JZYXSDK.recharge in a logged-in session and checks which calls reach the cashier
 * PayActivity and which get a failure result. The rejected calls are blank or missing parameters,
 * an amount under one yuan, a call before login and a second call inside the click window. The
 * last test builds a PayDialog by hand from an order and the server's pay tips. It pays with a
 * scripted Alipay result and expects the listener to get success with the server's order number.
 */
package com.zensatra.sdk.core;

import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zensatra.sdk.JsonBeanParser;
import com.zensatra.sdk.SdkHost;
import com.zensatra.sdk.activity.PayActivity;
import com.zensatra.sdk.dialog.PayDialog;
import com.zensatra.sdk.model.OpenApiPayTips;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.service.OrderInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RechargeTest extends SdkHost {

    /**
     * The login success is awaited and then cleared, so later assertions on results see only
     * recharge outcomes.
     */
    private void logIn() throws Exception {
        account("player01", "Secret12");
        JZYXSDK.getInstance().login(recorder());
        signIn("player01", "Secret12");
        awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        results.clear();
    }

    /** A 6 yuan recharge with the given cp_order, then the given keys changed (a null value removes the key). */
    private void recharge(String cpOrder, String... changes) {
        Map<String, String> params = new HashMap<>();
        params.put("title", "60 Gems");
        params.put("amount", "6");
        params.put("cp_order", cpOrder);
        // changes holds key and value pairs, so it must have an even number of strings.
        for (int i = 0; i < changes.length; i += 2) {
            params.put(changes[i], changes[i + 1]);
            // Removing null from the values view drops a key just given a null value, so "amount",
            // null leaves the map without an amount.
            params.values().remove(null);
        }
        JZYXSDK.getInstance().recharge(params, recorder());
    }

    private static String cashierOrder() {
        // The cp_order of the order shown by the cashier tells which recharge call got through.
        return awaitActivity(PayActivity.class).orderInfo.getCpOrder();
    }

    @Test
    public void rechargeChecksItsParameters() throws Exception {
        initSdk("6");
        logIn();
        recharge("cp-1", "title", " ");
        recharge("cp-2", "amount", null);
        recharge("");
        recharge("cp-4", "amount", "0.99");
        String blank = "JZYX_PAYRESULT_FAIL 充值参数不能为空";
        // A blank title, a missing amount and an empty cp_order share one message, and 0.99 fails
        // the minimum-amount check.
        assertEquals(Arrays.asList(blank, blank, blank, "JZYX_PAYRESULT_FAIL 充值金额不能小于1元"), results);

        // One yuan is the smallest amount accepted, so this call opens the cashier.
        recharge("cp-5", "amount", "1");
        assertEquals("cp-5", cashierOrder());
    }

    @Test
    public void rechargeBeforeLoginDoesNothing() throws Exception {
        initSdk("6");
        // Before login the call gives no result and creates no server order.
        recharge("cp-1");
        logIn();
        recharge("cp-2");
        assertEquals("cp-2", cashierOrder());
        assertTrue(results.isEmpty());
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void secondRechargeWithin400msIsDropped() throws Exception {
        initSdk("6");
        logIn();
        recharge("cp-1");
        recharge("cp-2");
        assertEquals("cp-1", cashierOrder());
        long last = JZYXSDK.getInstance().getLastClickTime();
        // The wait is measured from the SDK's recorded click time, so cp-3 is sent only once 400
        // ms have passed since cp-1.
        await("the recharge window", () -> System.currentTimeMillis() - last >= 400);
        recharge("cp-3");
        assertEquals("cp-3", cashierOrder());
        assertTrue(results.isEmpty());
    }

    @Test
    public void payDialogAlipayReachesTheListener() throws Exception {
        initSdk("6");
        logIn();
        server.setPayTips("支付宝到账稍慢", "");
        PayTask.setResult("resultStatus={9000};memo={};result={}");
        JZYXSDK.getInstance().setRechargeResultListener(recorder());
        OrderInfo order = new OrderInfo();
        order.setAppId("1001");
        order.setGameId(6);
        order.setUserId(JZUser.getUserId());
        order.setAmount("6");
        order.setTitle("60 Gems");
        order.setCpOrder("cp-1");
        OpenApiPayTips tips = new JsonBeanParser().parse(post("/pay/paytips", "appid", "1001", "userid",
                JZUser.getUserId()), OpenApiPayTips.class);
        PayDialog dialog = new PayDialog(game, order, tips);
        dialog.show();
        idle();
        assertEquals("支付宝到账稍慢", ((TextView) view(dialog, "jzyx_pay_alipay_tips_text")).getText().toString());
        assertEquals(View.GONE, view(dialog, "jzyx_pay_union_tips").getVisibility());

        click(dialog, "jzyx_pay_submit");
        String result = awaitResult("JZYX_PAYRESULT");
        assertEquals("JZYX_PAYRESULT_SUCCESS " + server.orders().get(0).get("order_no"), result);
        assertEquals("alipay", server.orders().get(0).get("channel"));
        assertEquals("cp-1", server.orders().get(0).get("cp_order"));
        assertFalse(dialog.isShowing());
    }
}
