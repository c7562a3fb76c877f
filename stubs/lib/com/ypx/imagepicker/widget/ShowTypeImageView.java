// Stand-in for ypx ImagePicker (com.ypx.imagepicker.widget.ShowTypeImageView): an ImageView that marks
// GIFs and very long images with a small corner label.
package com.ypx.imagepicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ypx.imagepicker.bean.ImageItem;

public class ShowTypeImageView extends ImageView {
    /** Types: 0 none, 1 GIF, 2 long image, 3 video (no label; the item view shows the duration). */
    private int type;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShowTypeImageView(Context context) {
        this(context, null);
    }

    public ShowTypeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowTypeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setTypeFromImage(ImageItem item) {
        if (item.isVideo()) setType(3);
        else if (item.isGif()) setType(1);
        else if (item.getWidth() > 0 && item.getHeight() > item.getWidth() * 3) setType(2);
        else setType(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String label = type == 1 ? "GIF" : type == 2 ? "长图" : null;
        if (label == null) return;
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
        float pad = 3 * density;
        float textWidth = paint.measureText(label);
        RectF box = new RectF(pad, getHeight() - pad - 14 * density, pad * 3 + textWidth, getHeight() - pad);
        paint.setColor(0x99000000);
        canvas.drawRoundRect(box, pad, pad, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(label, box.left + pad, box.bottom - 4 * density, paint);
    }
}
