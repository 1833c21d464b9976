// Stand-in for Alipay's PayTask. There is no Alipay here: pay answers as a cancelled payment
// (resultStatus 6001), unless a run sets another Alipay result string with setResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    private static volatile String result = CANCELLED;

    public PayTask(Activity activity) {
    }

    /** The result string that the next payments answer (null puts back the cancelled one). */
    public static void setResult(String payResult) {
        result = payResult == null ? CANCELLED : payResult;
    }

    /**
     * Answers at once, no payment page; Alipay's pay blocks until the user finishes.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }
}
