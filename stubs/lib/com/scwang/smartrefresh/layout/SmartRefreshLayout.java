// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a pull-to-refresh container for
// one content view (a RecyclerView etc., declared as its child in XML). Pulling down while the content
// cannot scroll up drags the content and reveals a small header; releasing past the header's height
// starts a refresh (header stays, listener called). autoRefresh() does the same from code;
// finishRefresh(...) slides the header away again.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0, REFRESHING = 1, FINISHING = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int headerHeight;
    private LinearLayout header;
    private TextView headerText;
    private ProgressBar headerProgress;

    private OnRefreshListener listener;
    private boolean enableRefresh = true;
    private int state = IDLE;
    private float spinner;
    private ValueAnimator animator;
    private Runnable pendingFinish;

    private float downX, downY, startY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(60);
        buildHeader(context);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getResources().getDisplayMetrics());
    }

    /**
     * The header holds only a spinner and a line of text, unlike the real ClassicsHeader, which
     * also shows an arrow and the last update time.
     */
    private void buildHeader(Context context) {
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        int size = dp(20);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(size, size);
        plp.rightMargin = dp(8);
        header.addView(headerProgress, plp);
        headerText = new TextView(context);
        headerText.setTextColor(Color.parseColor("#666666"));
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        header.addView(headerText);
        header.setVisibility(View.INVISIBLE);
        header.setTranslationY(-headerHeight);
        addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight,
                Gravity.TOP));
    }

    /** The content view: the first child that is not the header. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) return child;
        }
        return null;
    }

    // ---- RefreshLayout ----

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    @Override
    public boolean autoRefresh() {
        if (state == REFRESHING || !enableRefresh) return false;
        startRefresh();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        if (pendingFinish != null) handler.removeCallbacks(pendingFinish);
        pendingFinish = new Runnable() {
            @Override
            public void run() {
                pendingFinish = null;
                if (state == REFRESHING) {
                    state = FINISHING;
                    headerProgress.setVisibility(View.GONE);
                    headerText.setText("刷新完成");
                }
                if (!dragging && spinner != 0) {
                    animateSpinner(0);
                } else if (state == FINISHING) {
                    state = IDLE;
                }
            }
        };
        if (delayed <= 0) pendingFinish.run();
        else handler.postDelayed(pendingFinish, delayed);
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return state == REFRESHING;
    }

    // ---- refresh state ----

    private void startRefresh() {
        state = REFRESHING;
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText("正在刷新...");
        animateSpinner(headerHeight);
        if (listener != null) listener.onRefresh(this);
    }

    private void moveSpinner(float value) {
        spinner = value;
        View content = content();
        if (content != null) content.setTranslationY(value);
        header.setTranslationY(value - headerHeight);
        header.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
        if (state == IDLE) {
            headerProgress.setVisibility(View.GONE);
            headerText.setText(value >= headerHeight ? "释放立即刷新" : "下拉可以刷新");
        }
    }

    private void animateSpinner(float to) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(spinner, to);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Float) animation.getAnimatedValue());
                if (spinner == 0 && state == FINISHING) state = IDLE;
            }
        });
        animator.start();
    }

    // ---- pull gesture ----

    private boolean canPull() {
        return isEnabled() && enableRefresh && state == IDLE && content() != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            dragging = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    private void checkStartDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (dy > touchSlop && dy > Math.abs(dx) && !canScrollUp(content(), downX, downY)) {
            dragging = true;
            startY = downY + touchSlop;
            if (animator != null) animator.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull() && !dragging) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) checkStartDrag(ev);
                if (dragging) {
                    float pull = Math.max(0f, ev.getY() - startY);
                    moveSpinner(Math.min(pull * 0.5f, headerHeight * 3f));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                if (wasDragging) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && spinner >= headerHeight && enableRefresh) {
                        startRefresh();
                    } else {
                        animateSpinner(0);
                    }
                }
                return true;
        }
        return true;
    }

    /** Whether the view under (x, y) (in its parent's coordinates) or any child under it can scroll up. */
    private static boolean canScrollUp(View view, float x, float y) {
        if (view == null || view.getVisibility() != View.VISIBLE) return false;
        if (view.canScrollVertically(-1)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float lx = x - view.getLeft() - view.getTranslationX() + view.getScrollX();
            float ly = y - view.getTop() - view.getTranslationY() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = lx - child.getTranslationX();
                float cy = ly - child.getTranslationY();
                if (cx >= child.getLeft() && cx < child.getRight() && cy >= child.getTop() && cy < child.getBottom()) {
                    if (canScrollUp(child, lx, ly)) return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) animator.end();
    }
}
