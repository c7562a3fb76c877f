// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a tab title drawn in textColor,
// with the part covered by the selection drawn in clipColor. Selected = all clipColor; while the pager
// moves, the clipColor part slides from this title to the next one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class ClipPagerTitleView extends View implements IMeasurablePagerTitleView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textColor = Color.GRAY;
    private int clipColor = Color.BLACK;
    private float clipPercent;
    private boolean clipFromLeft = true;

    public ClipPagerTitleView(Context context) {
        super(context);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getClipColor() {
        return clipColor;
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        invalidate();
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    /** Text size in pixels. */
    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    private float textWidth() {
        return paint.measureText(text);
    }

    private float textHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) Math.ceil(textWidth()) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(textHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = (getWidth() - textWidth()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
        if (clipPercent <= 0f) return;
        canvas.save();
        if (clipFromLeft) canvas.clipRect(0, 0, getWidth() * clipPercent, getHeight());
        else canvas.clipRect(getWidth() * (1f - clipPercent), 0, getWidth(), getHeight());
        paint.setColor(clipColor);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    /** 1 when fully selected, 0 when not. */
    public float getClipPercent() {
        return clipPercent;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Selection fills the whole title with clipColor in this stub. MagicIndicator's
        // ClipPagerTitleView leaves onSelected and onDeselected empty, and its clipping changes
        // only through onEnter and onLeave.
        clipPercent = 1f;
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        clipPercent = 0f;
        invalidate();
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        clipFromLeft = !leftToRight;
        clipPercent = 1f - leavePercent;
        invalidate();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        clipFromLeft = leftToRight;
        clipPercent = enterPercent;
        invalidate();
    }

    @Override
    public int getContentLeft() {
        return getLeft() + (int) ((getWidth() - textWidth()) / 2f);
    }

    @Override
    public int getContentTop() {
        return getTop() + (int) ((getHeight() - textHeight()) / 2f);
    }

    @Override
    public int getContentRight() {
        return getContentLeft() + (int) textWidth();
    }

    @Override
    public int getContentBottom() {
        return getContentTop() + (int) textHeight();
    }
}
