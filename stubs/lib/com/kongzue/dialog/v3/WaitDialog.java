// Stand-in for Kongzue DialogV3 (com.kongzue.dialog): a modal "please wait" dialog (spinner + message).
// Only one is shown at a time; WaitDialog.dismiss() closes it.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog extends BaseDialog {

    private static WaitDialog sCurrent;

    private WaitDialog() {
    }

    public static WaitDialog show(AppCompatActivity context, String message) {
        dismiss();
        WaitDialog wait = new WaitDialog();
        wait.context = context;
        if (context == null || context.isFinishing()) return wait;

        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(pad, 0, 0, 0);
        box.addView(text);

        Dialog dialog = new Dialog(context, themeRes());
        dialog.setContentView(box);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        wait.dialog = dialog;
        dialog.show();
        sCurrent = wait;
        return wait;
    }

    public static void dismiss() {
        WaitDialog current = sCurrent;
        sCurrent = null;
        if (current != null) current.doDismiss();
    }
}
