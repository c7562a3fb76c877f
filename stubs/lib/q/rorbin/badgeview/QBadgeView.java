// Stand-in for BadgeView (q.rorbin.badgeview): a small red badge (a dot for empty text, else a pill
// with white text) drawn over a target view. The badge is a View placed in the overlay of the target
// (or of its parent, for a target that is not a ViewGroup) and positioned by gravity and offset
// whenever the target is laid out; the target's own layout is not touched.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View implements Badge {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private View target;
    private ViewGroup host;
    private String badgeText;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX, offsetY;

    private final OnLayoutChangeListener relayout = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
            place();
        }
    };

    public QBadgeView(Context context) {
        super(context);
        bgPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics()));
        offsetX = offsetY = dp(1);
        setVisibility(View.GONE);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /**
     * This stub draws the badge in the overlay of the target (or of its parent) and leaves a null
     * target unbound. BadgeView instead puts the target and the badge together in a container that
     * takes the target's place in its parent, and it throws IllegalStateException for a null
     * target.
     */
    @Override
    public Badge bindTarget(View targetView) {
        if (target != null) {
            target.removeOnLayoutChangeListener(relayout);
            if (host != null) host.getOverlay().remove(this);
        }
        target = targetView;
        host = null;
        if (targetView == null) return this;
        if (targetView instanceof ViewGroup) host = (ViewGroup) targetView;
        else if (targetView.getParent() instanceof ViewGroup) host = (ViewGroup) targetView.getParent();
        if (host != null) host.getOverlay().add(this);
        targetView.addOnLayoutChangeListener(relayout);
        place();
        return this;
    }

    @Override
    public View getTargetView() {
        return target;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        place();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        offsetX = offsetY = isDpValue ? dp(offset) : offset;
        place();
        return this;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        this.badgeText = badgeText;
        if (badgeText == null) {
            hide(false);
        } else {
            animate().cancel();
            setAlpha(1f);
            setScaleX(1f);
            setScaleY(1f);
            setVisibility(View.VISIBLE);
            place();
            invalidate();
        }
        return this;
    }

    @Override
    public String getBadgeText() {
        return badgeText;
    }

    @Override
    public void hide(boolean animate) {
        if (!animate || getVisibility() != View.VISIBLE) {
            setVisibility(View.GONE);
            return;
        }
        // This stub fades and shrinks the badge over 200 ms. BadgeView's animated hide plays a
        // burst animation instead.
        animate().alpha(0f).scaleX(0.3f).scaleY(0.3f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        }).start();
    }

    private int badgeWidth() {
        if (badgeText == null || badgeText.isEmpty()) return (int) dp(8);
        return Math.max(badgeHeight(), (int) (textPaint.measureText(badgeText) + dp(10)));
    }

    private int badgeHeight() {
        if (badgeText == null || badgeText.isEmpty()) return (int) dp(8);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (int) (fm.descent - fm.ascent + dp(4));
    }

    /** Positions the badge over the target, in the host's coordinates. */
    private void place() {
        if (target == null || host == null) return;
        int left = host == target ? 0 : target.getLeft();
        int top = host == target ? 0 : target.getTop();
        int w = target.getWidth(), h = target.getHeight();
        int bw = badgeWidth(), bh = badgeHeight();
        int hGravity = Gravity.getAbsoluteGravity(gravity, target.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int x;
        if (hGravity == Gravity.LEFT) x = (int) offsetX;
        else if (hGravity == Gravity.CENTER_HORIZONTAL) x = (w - bw) / 2;
        else x = (int) (w - offsetX - bw);
        int y;
        if (vGravity == Gravity.BOTTOM) y = (int) (h - offsetY - bh);
        else if (vGravity == Gravity.CENTER_VERTICAL) y = (h - bh) / 2;
        else y = (int) offsetY;
        layout(left + x, top + y, left + x + bw, top + y + bh);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        float r = getHeight() / 2f;
        canvas.drawRoundRect(rect, r, r, bgPaint);
        if (badgeText != null && !badgeText.isEmpty()) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(badgeText, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }
}
