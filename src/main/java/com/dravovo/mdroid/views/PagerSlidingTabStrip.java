/*
 * setViewPager reads the pager's adapter, builds one clickable TextView per page and registers a
 * page-change listener. Scroll callbacks store the page and fraction in mCurrent and mOffset,
 * scroll the strip to centre that tab and invalidate; dispatchDraw then paints the indicator from
 * those two fields, while selection callbacks recolour the tabs.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrollable row of tabs bound to a ViewPager: one tab per page titled by the adapter's
 * getPageTitle, an indicator line that follows the paging, and the current tab in the selected
 * colour. Tabs share the width when they fit.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabs;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTextColor = 0xFF666666;
    /**
     * Also the starting indicator colour; setSelectedTextColor later changes only the text.
     */
    private int mSelectedTextColor = 0xFF237ED7;
    private int mCurrent;
    /**
     * Remembered so a colour change can repaint the right tab.
     */
    private int mSelectedTab;
    private float mOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport plus weight 1 on each tab spreads them across the width when they are
        // narrower in total; otherwise they keep their own width and the strip scrolls.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(mSelectedTextColor);
    }

    public void setViewPager(ViewPager pager) {
        // The pager must already have its adapter; tabs are built once from its count and titles.
        PagerAdapter adapter = pager.getAdapter();
        mTabs.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            mTabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // position is the page at the left edge and offset the fraction, 0 to 1, scrolled
                // toward the next one.
                mCurrent = position;
                mOffset = offset;
                View tab = mTabs.getChildAt(position);
                // Centres the tab in the strip: a tab at left 300 and width 100 in a 400 px strip
                // scrolls to 300 - 200 + 50 = 150.
                if (tab != null) smoothScrollTo(tab.getLeft() - getWidth() / 2 + tab.getWidth() / 2, 0);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }
        });
        // Starts the indicator and colours at the pager's current page without waiting for a
        // callback.
        mCurrent = pager.getCurrentItem();
        updateTabColors(mCurrent);
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        updateTabColors(mSelectedTab);
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    private void updateTabColors(int selected) {
        mSelectedTab = selected;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == selected ? mSelectedTextColor : mTextColor);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = mTabs.getChildAt(mCurrent);
        if (tab == null) return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabs.getChildAt(mCurrent + 1);
        // Between pages the indicator is interpolated: tab 0..100, next 100..220 and offset 0.5
        // draw from 50 to 160.
        if (next != null && mOffset > 0) {
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        // A 2 dp bar along the bottom edge.
        float h = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - h, right, getHeight(), mIndicatorPaint);
    }
}
