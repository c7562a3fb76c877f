// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the navigator that lays out one
// title view per page (from its CommonNavigatorAdapter) in a horizontally scrollable row, with the
// adapter's indicator under them. It marks the selected title, blends the two titles involved while
// the pager is dragged, and scrolls the row so the current title stays centred. With skim-over off,
// titles passed over during a jump of several pages are left alone.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter adapter;
    private boolean skimOver;
    private boolean attached;

    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<PositionData> positions = new ArrayList<>();

    private int currentIndex;
    private int lastIndex;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (attached) rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public boolean isSkimOver() {
        return skimOver;
    }

    /** Whether titles passed over during a multi-page jump take part in the transition. */
    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) return;
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        if (attached) rebuild();
    }

    public IPagerTitleView getPagerTitleView(int index) {
        if (titleContainer == null || index < 0 || index >= titleContainer.getChildCount()) return null;
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }

    public IPagerIndicator getPagerIndicator() {
        return indicator;
    }

    private int count() {
        return titleContainer == null ? 0 : titleContainer.getChildCount();
    }

    private void rebuild() {
        removeAllViews();
        positions.clear();
        indicator = null;
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        FrameLayout row = new FrameLayout(getContext());
        scrollView.addView(row, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);

        int total = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < total; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                // In this stub every title keeps its own wrap_content width inside a scrolling
                // row, unlike the library's CommonNavigator, whose adjust mode instead gives the
                // titles equal shares of the full width with no scrolling.
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (adapter != null) indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            row.addView((View) indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Added after the indicator, the titles are always drawn over it in this stub, unlike the
        // library, where setIndicatorOnTop can place the indicator above the titles.
        row.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        int n = count();
        if (currentIndex >= n) currentIndex = Math.max(0, n - 1);
        lastIndex = currentIndex;
        for (int i = 0; i < n; i++) {
            IPagerTitleView title = getPagerTitleView(i);
            if (i == currentIndex) title.onSelected(i, n);
            else title.onDeselected(i, n);
        }
        if (indicator != null) indicator.onPageSelected(currentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) return;
        positions.clear();
        for (int i = 0; i < count(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView m = (IMeasurablePagerTitleView) v;
                data.mContentLeft = m.getContentLeft();
                data.mContentTop = m.getContentTop();
                data.mContentRight = m.getContentRight();
                data.mContentBottom = m.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            positions.add(data);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) indicator.onPageScrolled(currentIndex, 0f, 0);
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) scrollToTitle(currentIndex, 0f, false);
    }

    /** Scrolls the row so the point between title position and position+1 (by offset) is centred. */
    private void scrollToTitle(int position, float offset, boolean smooth) {
        if (scrollView == null || positions.isEmpty()) return;
        int p = Math.min(Math.max(position, 0), positions.size() - 1);
        int q = Math.min(p + 1, positions.size() - 1);
        float center = positions.get(p).horizontalCenter()
                + (positions.get(q).horizontalCenter() - positions.get(p).horizontalCenter()) * offset;
        int x = (int) (center - scrollView.getWidth() / 2f);
        if (smooth) scrollView.smoothScrollTo(x, 0);
        else scrollView.scrollTo(x, 0);
    }

    private boolean takesPart(int index) {
        return skimOver || index == currentIndex || index == lastIndex;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int n = count();
        if (n == 0) return;
        for (int i = 0; i < n; i++) {
            IPagerTitleView title = getPagerTitleView(i);
            if (i == position) {
                if (takesPart(i)) title.onLeave(i, n, positionOffset, true);
            } else if (i == position + 1) {
                if (takesPart(i)) title.onEnter(i, n, positionOffset, true);
            } else if (i != currentIndex) {
                title.onDeselected(i, n);
            }
        }
        if (scrollState != ViewPager.SCROLL_STATE_IDLE || positionOffset == 0f) {
            scrollToTitle(position, positionOffset, false);
        }
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        int n = count();
        lastIndex = currentIndex;
        currentIndex = position;
        for (int i = 0; i < n; i++) {
            IPagerTitleView title = getPagerTitleView(i);
            if (i == position) title.onSelected(i, n);
            else title.onDeselected(i, n);
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) scrollToTitle(position, 0f, true);
        if (indicator != null) {
            indicator.onPageSelected(position);
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) indicator.onPageScrolled(position, 0f, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) lastIndex = currentIndex;
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttachToMagicIndicator() {
        attached = true;
        rebuild();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        attached = false;
    }
}
