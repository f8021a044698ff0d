/*
 * Holds the pager, the adapter it observes and the selected index as shared state. setViewPager
 * and the adapter-change listener both go through observeAdapter, so the data observer sits on one
 * adapter at a time, and each change ends in pageCountChanged to remeasure and redraw. onMeasure
 * sizes the row from the page count; onDraw centres it and fills the clamped selected dot.
 */
package com.norvenex.norvenexESS.presentation.ui.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, one per page, with the current page's dot filled and the others
 * drawn as rings. It follows the pager's page changes, adapter changes and data changes, so it
 * can be attached before the pager has an adapter.
 */
public class CirclularPagerIndicator extends View {

    /**
     * Sizes in dp, turned into pixels in the constructor; at density 2 the radius is 8 px and the
     * gap 16 px.
     */
    private static final float RADIUS_DP = 4f;
    private static final float GAP_DP = 8f;
    private static final int DOT_COLOR = Color.DKGRAY;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    private ViewPager viewPager;
    /**
     * Kept apart from viewPager.getAdapter() so the observer can still be unregistered from the
     * old adapter after the pager has switched to a new one.
     */
    private PagerAdapter observedAdapter;
    private int currentPage;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pageCountChanged();
        }

        @Override
        public void onInvalidated() {
            pageCountChanged();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            observeAdapter(newAdapter);
            currentPage = pager.getCurrentItem();
            pageCountChanged();
        }
    };

    public CirclularPagerIndicator(Context context) {
        this(context, null);
    }

    public CirclularPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclularPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = RADIUS_DP * density;
        gap = GAP_DP * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(DOT_COLOR);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The ring stroke is one dp; half of it lies outside each circle on either side, so
        // onMeasure adds the full stroke width to the content size.
        ringPaint.setStrokeWidth(density);
        ringPaint.setColor(DOT_COLOR);
    }

    /**
     * Shows the pages of this pager; replaces any pager set before.
     */
    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so its page and adapter changes no longer reach this
        // view.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        viewPager = pager;
        // A null pager also drops the old adapter's observer, leaving a page count of 0 and a
        // zero-width row.
        observeAdapter(pager != null ? pager.getAdapter() : null);
        if (pager != null) {
            pager.addOnPageChangeListener(pageChangeListener);
            pager.addOnAdapterChangeListener(adapterChangeListener);
            currentPage = pager.getCurrentItem();
        }
        pageCountChanged();
    }

    private void observeAdapter(PagerAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    private void pageCountChanged() {
        // requestLayout is needed because the measured width depends on the page count; invalidate
        // alone would redraw at the old size.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return observedAdapter != null ? observedAdapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // With 3 pages at density 2 (radius 8, gap 16, stroke 2): 3*16 + 2*16 + 2 = 82 px wide,
        // and the height is 16 + 2 = 18 px.
        int contentWidth = count > 0 ? (int) Math.ceil(count * 2 * radius + (count - 1) * gap + ringPaint.getStrokeWidth()) : 0;
        int contentHeight = (int) Math.ceil(2 * radius + ringPaint.getStrokeWidth());
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Clamped to a valid index: with 3 pages, a currentPage of 5 selects dot 2 and -1 selects
        // dot 0.
        int selected = Math.max(0, Math.min(currentPage, count - 1));
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // x starts at the first dot's centre with the row centred; for a 100 px content width and
        // an 80 px row it is paddingLeft + 10 + 8.
        float x = getPaddingLeft() + (contentWidth - rowWidth) / 2f + radius;
        float y = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == selected ? fillPaint : ringPaint);
            // Each step moves one diameter plus the gap, 32 px in the density-2 example.
            x += 2 * radius + gap;
        }
    }
}
