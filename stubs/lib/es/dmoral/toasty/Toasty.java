// Stand-in for the Toasty library (es.dmoral.toasty): styled toasts. normal() builds a real
// android.widget.Toast whose view is a rounded dark label using the configured text size; with
// allowQueue(false) a new toast cancels the previous one.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The toast's view is one centred white TextView on a rounded dark drawable, sized from the stored
 * sp value, rather than the library's inflated layout. Config starts from the current static
 * settings and changes none of them until apply() writes all three back.
 */
public class Toasty {

    private static boolean tintIcon = true; // kept for parity: normal() toasts carry no icon to tint
    private static int textSizeSp = 16;
    private static boolean allowQueue = true;
    private static Toast lastToast;

    private Toasty() {
    }

    @SuppressWarnings("deprecation")
    public static Toast normal(Context context, CharSequence message, int duration) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        float density = app.getResources().getDisplayMetrics().density;

        TextView label = new TextView(app);
        label.setText(message);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        label.setGravity(Gravity.CENTER);
        int padH = (int) (16 * density), padV = (int) (10 * density);
        label.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xEE353A3E);
        bg.setCornerRadius(24 * density);
        label.setBackground(bg);

        Toast toast = Toast.makeText(app, message, duration);
        toast.setView(label);
        if (!allowQueue) {
            if (lastToast != null) lastToast.cancel();
            lastToast = toast;
        }
        return toast;
    }

    public static class Config {
        private boolean tintIcon = Toasty.tintIcon;
        private int textSize = Toasty.textSizeSp;
        private boolean allowQueue = Toasty.allowQueue;

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        public Config tintIcon(boolean tintIcon) {
            this.tintIcon = tintIcon;
            return this;
        }

        /** Text size in sp. */
        public Config setTextSize(int sizeInSp) {
            this.textSize = sizeInSp;
            return this;
        }

        public Config allowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        public void apply() {
            Toasty.tintIcon = tintIcon;
            Toasty.textSizeSp = textSize;
            Toasty.allowQueue = allowQueue;
        }
    }
}
