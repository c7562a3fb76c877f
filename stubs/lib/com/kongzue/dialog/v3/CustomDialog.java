// Stand-in for Kongzue DialogV3 (com.kongzue.dialog): a dialog whose whole content is an app layout.
// show() inflates the layout, hands it to OnBindView.onBind, then shows a framework Dialog.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class CustomDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private int layoutResId;
    private OnBindView onBindView;
    private boolean cancelable = true;

    private CustomDialog() {
    }

    public static CustomDialog build(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        CustomDialog cd = new CustomDialog();
        cd.context = context;
        cd.layoutResId = layoutResId;
        cd.onBindView = onBindView;
        return cd;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
        return this;
    }

    public CustomDialog show() {
        if (context == null || context.isFinishing()) return this;
        Dialog d = new Dialog(context, themeRes());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(context).inflate(layoutResId, null, false);
        d.setContentView(content);
        Window window = d.getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(cancelable);
        dialog = d;
        if (onBindView != null) onBindView.onBind(this, content);
        d.show();
        return this;
    }
}
