package com.lormelia.xcalendar.widget.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Collapsible header over a pager, set as app:layout_behavior on the header (a direct child of a
 * CoordinatorLayout). Scrolling the list up slides the header up until only its last child (the
 * tab row) is left; scrolling down at the top of the list slides it back. When the finger lifts,
 * the header settles on the nearer end. The pager below carries {@link ContentBehavior} so it
 * follows the header.
 */
public class WeiboHeaderPagerBehavior extends CoordinatorLayout.Behavior<View> {

    public interface OnPagerStateListener {
        void onPagerClosed();

        void onPagerOpened();
    }

    private static final int DURATION = 300;
    private OnPagerStateListener mListener;
    private View mHeader;
    private boolean mClosed;

    public WeiboHeaderPagerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagerStateListener(OnPagerStateListener listener) {
        mListener = listener;
    }

    public boolean isClosed() {
        return mClosed;
    }

    /**
     * Slides the header back down to its full height.
     */
    public void openPager() {
        if (mHeader != null) settle(mHeader, 0);
    }

    /**
     * How far the header moves up when closed: its height less its last child.
     */
    static int getRange(View header) {
        int keep = 0;
        if (header instanceof ViewGroup && ((ViewGroup) header).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) header;
            keep = group.getChildAt(group.getChildCount() - 1).getMeasuredHeight();
        }
        return Math.max(0, header.getMeasuredHeight() - keep);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        mHeader = child;
        return false;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View directTargetChild,
                                       @NonNull View target, int axes, int type) {
        mHeader = child;
        child.animate().cancel();
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        // Up (dy > 0) closes the header before the list scrolls; down opens it only once the list
        // is back at its top.
        if (dy < 0 && target.canScrollVertically(-1)) return;
        float y = child.getTranslationY();
        float to = Math.max(-getRange(child), Math.min(0, y - dy));
        if (to == y) return;
        child.setTranslationY(to);
        consumed[1] = (int) (y - to);
        setClosed(to != 0 && to <= -getRange(child));
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View target, int type) {
        if (type != ViewCompat.TYPE_TOUCH) return;
        float y = child.getTranslationY();
        int range = getRange(child);
        if (y < 0 && y > -range) settle(child, y < -range / 2f ? -range : 0);
    }

    private void settle(View header, float to) {
        header.animate().translationY(to).setDuration(DURATION)
                .withEndAction(() -> setClosed(to != 0)).start();
    }

    private void setClosed(boolean closed) {
        if (closed == mClosed) return;
        mClosed = closed;
        if (mListener == null) return;
        if (closed) {
            mListener.onPagerClosed();
        } else {
            mListener.onPagerOpened();
        }
    }

    /**
     * For the pager under the header: sized to what is left below the closed header and kept
     * right under the header as it moves.
     */
    public static class ContentBehavior extends CoordinatorLayout.Behavior<View> {

        public ContentBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
            return dependency.getLayoutParams() instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior() instanceof WeiboHeaderPagerBehavior;
        }

        @Override
        public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull View child, int widthSpec, int widthUsed,
                                      int heightSpec, int heightUsed) {
            View header = findHeader(parent, child);
            if (header == null) return false;
            int height = View.MeasureSpec.getSize(heightSpec) - (header.getMeasuredHeight() - getRange(header));
            parent.onMeasureChild(child, widthSpec, widthUsed,
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY), heightUsed);
            return true;
        }

        @Override
        public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
            parent.onLayoutChild(child, layoutDirection);
            View header = findHeader(parent, child);
            if (header != null) follow(child, header);
            return true;
        }

        @Override
        public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
            follow(child, dependency);
            return true;
        }

        private void follow(View child, View header) {
            child.setTranslationY(header.getBottom() + header.getTranslationY() - child.getTop());
        }

        private View findHeader(CoordinatorLayout parent, View child) {
            for (View view : parent.getDependencies(child)) {
                if (layoutDependsOn(parent, child, view)) return view;
            }
            return null;
        }
    }
}
