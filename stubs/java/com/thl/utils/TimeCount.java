/* Replacement for the utility library's countdown: ticks and the end go to a callback. */
package com.thl.utils;

import android.os.CountDownTimer;

public class TimeCount extends CountDownTimer {
    private final TimeOutCallback callback;

    public TimeCount(long millisInFuture, long interval, TimeOutCallback callback) {
        super(millisInFuture, interval);
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        callback.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        callback.onFinish();
    }

    public interface TimeOutCallback {
        void onFinish();

        void onTick(long millisUntilFinished);
    }
}
