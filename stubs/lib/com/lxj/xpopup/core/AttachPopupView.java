// Stand-in for XPopup (com.lxj.xpopup): a popup attached to a view. show() opens an
// android.widget.PopupWindow just below the atView anchor (optionally centred on it) with
// getPopupBackground() as its background; tapping outside or dismiss() closes it. With a shadow
// background the activity behind is dimmed while it is open.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class AttachPopupView extends BasePopupView {

    private PopupWindow window;
    private ColorDrawable dim;
    private View dimmedView;

    public AttachPopupView(Context context) {
        super(context);
    }

    /** Background of the popup window; a white rounded box unless overridden. */
    protected Drawable getPopupBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        return bg;
    }

    @Override
    void showInWindow() {
        Activity activity = activityOf(getContext());
        View anchor = atView;
        if (anchor == null && activity != null) anchor = activity.getWindow().getDecorView();
        if (anchor == null) return;

        PopupWindow popup = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Drawable bg = getPopupBackground();
        popup.setBackgroundDrawable(bg != null ? bg : new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setElevation(dp(4));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                window = null;
                removeDim();
            }
        });
        window = popup;
        if (hasShadowBg && activity != null) addDim(activity.getWindow().getDecorView());

        if (atView != null) {
            int xOff = 0;
            if (centerHorizontal) {
                measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                xOff = (atView.getWidth() - getMeasuredWidth()) / 2;
            }
            popup.showAsDropDown(atView, xOff, 0);
        } else {
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    private void addDim(View decor) {
        removeDim();
        dim = new ColorDrawable(0x7F000000);
        dim.setBounds(0, 0, decor.getWidth(), decor.getHeight());
        decor.getOverlay().add(dim);
        dimmedView = decor;
    }

    private void removeDim() {
        if (dim != null && dimmedView != null) dimmedView.getOverlay().remove(dim);
        dim = null;
        dimmedView = null;
    }

    @Override
    public void dismiss() {
        if (window != null) window.dismiss();
    }

    @Override
    public boolean isShow() {
        return window != null && window.isShowing();
    }
}
