// Stand-in for UnionPay's UPPayAssistEx. There is no UnionPay app here: startPay answers the calling
// activity's onActivityResult (request code 10; PayActivity checks none) with the extra pay_result "cancel",
// unless a run sets another pay_result ("success", "fail") with setPayResult. The answer comes on
// the main looper.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    private static volatile String payResult = "cancel";

    /** The pay_result that the next payments answer (null puts back "cancel"). */
    public static void setPayResult(String result) {
        payResult = result == null ? "cancel" : result;
    }

    /**
     * spId, sysProvider, tn and mode are ignored in this stub; the UnionPay SDK starts the payment
     * of the transaction named by tn, in the server mode given by mode.
     */
    public static int startPay(final Context context, String spId, String sysProvider, String tn, String mode) {
        final Intent data = new Intent().putExtra("pay_result", payResult);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(context instanceof Activity)) {
                    return; // only an activity receives a result
                }
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(context, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return 0;
    }
}
