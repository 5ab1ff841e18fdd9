/*
 * Shows a looping image carousel: setViewRes or setViewUrls copy the items, rebuild one dot per
 * item and install a fresh pager adapter whose pages are Glide-loaded ImageViews. A self-reposting
 * runnable advances the pager every INTERVAL ms between attach and detach, and the page-change
 * listener keeps the dot alphas in step with the shown page.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: pages of images (drawable ids or URLs, loaded with Glide) that turn every three
 * seconds while attached, with one dot per page. A tap reports the 0-based page.
 */
public class BannerLayout extends RelativeLayout {

    /**
     * Delay in milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 3000;
    private final ViewPager mPager;
    private final LinearLayout mDots;
    /**
     * Holds drawable ids or URL strings as given; Glide loads either kind by its runtime type.
     */
    private final List<Object> mItems = new ArrayList<>();
    private OnBannerItemClickListener mListener;
    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            // With zero or one item there is nothing to turn to, though the runnable still reposts
            // itself. The modulo wraps the last page to the first: 3 items on page 2 give (2 + 1)
            // % 3 = 0.
            if (mItems.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mItems.size());
            }
            // Reposting keeps the loop going until removeCallbacks stops it.
            postDelayed(this, INTERVAL);
        }
    };

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mDots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mDots, lp);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setViewRes(List<Integer> resIds) {
        setItems(resIds);
    }

    public void setViewUrls(List<String> urls) {
        setItems(urls);
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mListener = listener;
    }

    private void setItems(List<?> items) {
        mItems.clear();
        // The items are copied into mItems, so later adds or removes on the caller's list don't
        // reach the pager.
        mItems.addAll(items);
        mDots.removeAllViews();
        for (int i = 0; i < mItems.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.setMargins(dp(3), 0, dp(3), 0);
            mDots.addView(dot, lp);
        }
        // A new adapter on each call makes the pager drop its old pages and start again from page
        // 0.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(BannerLayout.this).load(mItems.get(position)).into(iv);
                // position is captured per page, so each ImageView reports its own index.
                iv.setOnClickListener(v -> {
                    if (mListener != null) mListener.onItemClick(position);
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // The dots are set directly for page 0 to match the new adapter's first page.
        selectDot(0);
        // Removing first keeps a single timer chain alive; if the view isn't attached yet,
        // onAttachedToWindow starts it instead.
        removeCallbacks(mAutoScroll);
        if (isAttachedToWindow()) postDelayed(mAutoScroll, INTERVAL);
    }

    private void selectDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            mDots.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    /**
     * Converts dp to pixels, truncating: at density 2.75, 6 dp is 16.5 and becomes 16.
     */
    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first means repeated attaches never stack two timers.
        removeCallbacks(mAutoScroll);
        postDelayed(mAutoScroll, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so the runnable doesn't keep posting while the view is off screen.
        removeCallbacks(mAutoScroll);
        super.onDetachedFromWindow();
    }
}
