// Stand-in for CountDownTimerSupport (com.dyhdyh.support.countdowntimer): a countdown over
// android.os.CountDownTimer that can be stopped, and tells whether it is running (isStart).
package com.dyhdyh.support.countdowntimer;

import android.os.CountDownTimer;

public class CountDownTimerSupport {

    private final long millisInFuture;
    private final long countDownInterval;
    private OnCountDownTimerListener listener;
    private CountDownTimer timer;
    private boolean started;

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    /** Starts (or restarts) the countdown from the full time. */
    public void start() {
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                started = false;
                timer = null;
                if (listener != null) listener.onFinish();
            }
        };
        started = true;
        timer.start();
    }

    /** Cancels the countdown; onFinish is not called. */
    public void stop() {
        if (timer != null) timer.cancel();
        timer = null;
        started = false;
    }

    public boolean isStart() {
        return started;
    }
}
