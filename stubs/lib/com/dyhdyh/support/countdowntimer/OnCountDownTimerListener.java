// Stand-in for CountDownTimerSupport (com.dyhdyh.support.countdowntimer): ticks and the end of a
// countdown.
package com.dyhdyh.support.countdowntimer;

public interface OnCountDownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();
}
