// Stand-in for GoodView (com.wx.goodview): the "+1" effect. show(view) opens a small untouchable
// PopupWindow centred just above the view holding the text (or image) set before, which floats up
// and fades out, then closes itself.
package com.wx.goodview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class GoodView extends PopupWindow {

    private final Context context;
    private final FrameLayout box;
    private final int distance;
    private View item;

    public GoodView(Context context) {
        super(context);
        this.context = context;
        box = new FrameLayout(context);
        distance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        setContentView(box);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(false);
        setFocusable(false);
        setClippingEnabled(false);
        setTextInfo("+1", Color.RED, 14);
    }

    /** Text to float, its colour, and its size in sp. */
    public void setTextInfo(String text, int textColor, int textSize) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tv.setIncludeFontPadding(false);
        setItem(tv);
    }

    /** Floats an image instead of text. */
    public void setImageResource(int resId) {
        ImageView iv = new ImageView(context);
        iv.setImageResource(resId);
        setItem(iv);
    }

    private void setItem(View view) {
        box.removeAllViews();
        item = view;
        box.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show(View view) {
        if (view == null || view.getWindowToken() == null || isShowing()) return;
        box.setPadding(0, distance, 0, 0);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        box.measure(unspecified, unspecified);
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        int x = loc[0] + (view.getWidth() - box.getMeasuredWidth()) / 2;
        int y = loc[1] - box.getMeasuredHeight() + view.getHeight() / 2;
        showAtLocation(view, Gravity.NO_GRAVITY, x, y);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, 0, -distance));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(800);
        set.setFillAfter(true);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) dismiss();
            }
        }, 800);
        item.startAnimation(set);
    }
}
