// Stand-in for XPopup (com.lxj.xpopup): a popup that slides up from the bottom of the screen. show()
// opens an android.app.Dialog holding this view at the bottom, full width, over a dimmed screen
// (unless the shadow is turned off); tapping outside, back, or dismiss() closes it.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BottomPopupView extends BasePopupView {

    private Dialog dialog;

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    void showInWindow() {
        if (getBackground() == null && (getChildCount() == 0 || getChildAt(0).getBackground() == null)) {
            setBackgroundColor(Color.WHITE);
        }
        Dialog d = new Dialog(getContext());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        d.setCanceledOnTouchOutside(true);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
            if (hasShadowBg) window.setDimAmount(0.5f);
            else window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (dialog == di) dialog = null;
            }
        });
        dialog = d;
        d.show();
    }

    @Override
    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }
}
