// Stand-in for the TitleBar library (com.hjq.bar): the global look of every TitleBar. An app subclass
// overrides the getters it wants to change; the others keep a plain light look.
package com.hjq.bar.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public abstract class BaseTitleBarStyle {

    private final Context mContext;

    public BaseTitleBarStyle(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    protected Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(mContext, id);
    }

    protected int sp2px(float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                mContext.getResources().getDisplayMetrics()) + 0.5f);
    }

    public Drawable getBackground() {
        return new ColorDrawable(Color.WHITE);
    }

    /** Icon at the start of the left (back) view; null for none. */
    public Drawable getBackIcon() {
        return null;
    }

    public int getLeftColor() {
        return 0xFF666666;
    }

    public int getTitleColor() {
        return 0xFF222222;
    }

    public int getRightColor() {
        return 0xFF666666;
    }

    /** Title text size in pixels. */
    public float getTitleSize() {
        return sp2px(16);
    }

    public Drawable getLineDrawable() {
        return new ColorDrawable(0xFFECECEC);
    }

    public boolean isLineVisible() {
        return true;
    }

    public Drawable getLeftBackground() {
        return null;
    }

    public Drawable getRightBackground() {
        return null;
    }
}
