// Stand-in for the TitleBar library (com.hjq.bar): a title bar view (FrameLayout) with a left/back view
// at the start, a centred title and a right view at the end, plus a bottom divider, all styled from
// the global style set with TitleBar.initStyle(). From XML it reads, by name and in any namespace,
// the attributes title, leftTitle, rightTitle, leftIcon, rightIcon, backButton and lineVisible;
// every other attribute is left to FrameLayout (and ignored if unknown).
package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hjq.bar.style.BaseTitleBarStyle;

public class TitleBar extends FrameLayout {

    private static BaseTitleBarStyle sGlobalStyle;

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private final View mLineView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no global style, this stub falls back to a bare BaseTitleBarStyle subclass. The
        // library falls back to one of its built-in light styles.
        BaseTitleBarStyle style = sGlobalStyle != null ? sGlobalStyle : new BaseTitleBarStyle(context) {
        };

        int sidePadding = dp(12);
        mLeftView = new TextView(context);
        mLeftView.setGravity(Gravity.CENTER_VERTICAL);
        mLeftView.setSingleLine(true);
        mLeftView.setPadding(sidePadding, 0, sidePadding, 0);
        mLeftView.setCompoundDrawablePadding(dp(4));
        // Side text size is fixed at 14sp in this stub. The library takes the left and right text
        // sizes from the style, as it does for the title.
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLeftView.setTextColor(style.getLeftColor());
        mLeftView.setBackground(style.getLeftBackground());
        mLeftView.setClickable(true);

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTitleSize());
        mTitleView.setTextColor(style.getTitleColor());

        mRightView = new TextView(context);
        mRightView.setGravity(Gravity.CENTER_VERTICAL);
        mRightView.setSingleLine(true);
        mRightView.setPadding(sidePadding, 0, sidePadding, 0);
        mRightView.setCompoundDrawablePadding(dp(4));
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightView.setTextColor(style.getRightColor());
        mRightView.setBackground(style.getRightBackground());
        mRightView.setClickable(true);

        mLineView = new View(context);
        mLineView.setBackground(style.getLineDrawable());

        boolean backButton = true;
        boolean lineVisible = style.isLineVisible();
        Drawable leftIcon = null;
        Drawable rightIcon = null;
        if (attrs != null) {
            // This stub matches attributes by bare name in any namespace. The library reads them
            // through its declared styleable attributes, which also cover many more options, such
            // as colours and sizes.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("title".equals(name)) {
                    mTitleView.setText(textAttr(attrs, i));
                } else if ("leftTitle".equals(name)) {
                    mLeftView.setText(textAttr(attrs, i));
                } else if ("rightTitle".equals(name)) {
                    mRightView.setText(textAttr(attrs, i));
                } else if ("leftIcon".equals(name)) {
                    leftIcon = drawableAttr(attrs, i);
                } else if ("rightIcon".equals(name)) {
                    rightIcon = drawableAttr(attrs, i);
                } else if ("backButton".equals(name)) {
                    backButton = attrs.getAttributeBooleanValue(i, true);
                } else if ("lineVisible".equals(name)) {
                    lineVisible = attrs.getAttributeBooleanValue(i, lineVisible);
                }
            }
        }
        if (leftIcon == null && backButton) leftIcon = style.getBackIcon();
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(leftIcon, null, null, null);
        mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightIcon, null);
        mLineView.setVisibility(lineVisible ? VISIBLE : GONE);

        addView(mTitleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mLeftView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(mRightView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        addView(mLineView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));

        if (getBackground() == null) setBackground(style.getBackground());
        setMinimumHeight(dp(48));
    }

    /** Sets the style used by every TitleBar created from now on. */
    public static void initStyle(BaseTitleBarStyle style) {
        sGlobalStyle = style;
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightView() {
        return mRightView;
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public CharSequence getRightTitle() {
        return mRightView.getText();
    }

    public void setRightTitle(CharSequence title) {
        mRightView.setText(title);
    }

    public void setRightColor(int color) {
        mRightView.setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keep the centred title clear of the side views.
        int side = Math.max(sideWidth(mLeftView), sideWidth(mRightView));
        int room = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - 2 * side;
        if (room > 0 && mTitleView.getMeasuredWidth() > room) {
            mTitleView.measure(MeasureSpec.makeMeasureSpec(room, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mTitleView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    private static int sideWidth(View v) {
        return v.getVisibility() == GONE ? 0 : v.getMeasuredWidth();
    }

    private CharSequence textAttr(AttributeSet attrs, int index) {
        int res = attrs.getAttributeResourceValue(index, 0);
        return res != 0 ? getContext().getText(res) : attrs.getAttributeValue(index);
    }

    private Drawable drawableAttr(AttributeSet attrs, int index) {
        int res = attrs.getAttributeResourceValue(index, 0);
        // In this stub a literal colour gives null. The library's TypedArray lookup turns a colour
        // value into a drawable.
        return res != 0 ? ContextCompat.getDrawable(getContext(), res) : null;
    }

    private int dp(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()) + 0.5f);
    }
}
