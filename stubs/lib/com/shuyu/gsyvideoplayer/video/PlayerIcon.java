// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the white line icons of the player's
// controls (back arrow, enter and leave full screen), drawn in code.
package com.shuyu.gsyvideoplayer.video;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws its three icons as stroked paths in code. The library's player shows image resources for
 * back, enlarge and shrink instead, and lets callers swap the enlarge and shrink images through
 * setEnlargeImageRes and setShrinkImageRes.
 */
class PlayerIcon extends Drawable {

    static final int BACK = 0, ENTER_FULL = 1, LEAVE_FULL = 2;

    private final int type;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    PlayerIcon(int type, float strokeWidth) {
        this.type = type;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float s = Math.min(b.width(), b.height());
        float l = b.centerX() - s * 0.3f, r = b.centerX() + s * 0.3f;
        float t = b.centerY() - s * 0.3f, bt = b.centerY() + s * 0.3f;
        float c = s * 0.2f;
        Path p = new Path();
        if (type == BACK) {
            p.moveTo(b.centerX() + s * 0.1f, t);
            p.lineTo(b.centerX() - s * 0.2f, b.centerY());
            p.lineTo(b.centerX() + s * 0.1f, bt);
        } else if (type == ENTER_FULL) {
            p.moveTo(l, t + c); p.lineTo(l, t); p.lineTo(l + c, t);
            p.moveTo(r - c, t); p.lineTo(r, t); p.lineTo(r, t + c);
            p.moveTo(r, bt - c); p.lineTo(r, bt); p.lineTo(r - c, bt);
            p.moveTo(l + c, bt); p.lineTo(l, bt); p.lineTo(l, bt - c);
        } else {
            p.moveTo(l, t + c); p.lineTo(l + c, t + c); p.lineTo(l + c, t);
            p.moveTo(r - c, t); p.lineTo(r - c, t + c); p.lineTo(r, t + c);
            p.moveTo(r, bt - c); p.lineTo(r - c, bt - c); p.lineTo(r - c, bt);
            p.moveTo(l + c, bt); p.lineTo(l + c, bt - c); p.lineTo(l, bt - c);
        }
        canvas.drawPath(p, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
