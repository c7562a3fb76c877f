// Stand-in for the RxTool utility library's entry class (com.vondear.rxtool.RxTool): keeps the application context set by
// init(), and runs a send-code style countdown on a TextView with android.os.CountDownTimer.
package com.vondear.rxtool;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

public class RxTool {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** The application context; throws IllegalStateException before init(). */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("RxTool.init(context) has not been called");
        }
        return context;
    }

    /**
     * Disables textView and shows the seconds left ("59s", "58s", ...) every interval ms for waitTime ms, then shows hint
     * and gives the view back its earlier enabled state. Call on a thread with a Looper (the main thread).
     */
    public static void countDown(final TextView textView, long waitTime, long interval, final String hint) {
        final boolean wasEnabled = textView.isEnabled();
        textView.setEnabled(false);
        textView.setText(((waitTime + 999) / 1000) + "s");
        new CountDownTimer(waitTime, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText(((millisUntilFinished + 999) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                textView.setText(hint);
                textView.setEnabled(wasEnabled);
            }
        }.start();
    }
}
