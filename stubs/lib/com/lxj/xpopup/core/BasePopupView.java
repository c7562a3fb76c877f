// Stand-in for XPopup (com.lxj.xpopup): base of the app's popups. A FrameLayout into which the
// subclass's getImplLayoutId() layout is inflated on the first show(); onCreate() then runs, so the
// subclass can findViewById inside it. Subclasses (AttachPopupView, BottomPopupView) put it in a
// real window; dismiss() closes that window, and the popup can be shown again later.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {

    boolean hasShadowBg = true;
    View atView;
    boolean centerHorizontal;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout shown inside the popup. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the layout has been inflated into this view. */
    protected void onCreate() {
    }

    public BasePopupView show() {
        if (!created) {
            created = true;
            int layoutId = getImplLayoutId();
            if (layoutId != 0) LayoutInflater.from(getContext()).inflate(layoutId, this, true);
            onCreate();
        }
        if (!isShow()) {
            if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
            showInWindow();
        }
        return this;
    }

    /** Puts this view into a window; done by the subclasses. */
    void showInWindow() {
    }

    public void dismiss() {
    }

    public boolean isShow() {
        // Fixed false here unless a subclass overrides it; XPopup's base reports whether the popup
        // is currently showing.
        return false;
    }

    public void setHasShadowBg(boolean hasShadowBg) {
        this.hasShadowBg = hasShadowBg;
    }

    public void setAtView(View atView) {
        this.atView = atView;
    }

    public void setCenterHorizontal(boolean centerHorizontal) {
        this.centerHorizontal = centerHorizontal;
    }

    int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
