/*
 * Forwards an Android countdown's ticks and its end to a RequestListener as result codes with
 * string payloads, so callers follow the timer through their usual request callback.
 */
package com.zensatra.sdk.common;

import android.os.CountDownTimer;

import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;

public class CountTimer extends CountDownTimer {

    public RequestListener listener;

    public CountTimer(long millisInFuture, long countDownInterval, RequestListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The remaining milliseconds go out as a decimal string, so 4500 becomes "4500".
        listener.onResult(RequestResult.JZYX_ACTION_RET_TIME_TICK, millisUntilFinished+"");
    }

    @Override
    public void onFinish() {
        listener.onResult(RequestResult.JZYX_ACTION_RET_TIME_FINISH, "time_finish");
    }

}
