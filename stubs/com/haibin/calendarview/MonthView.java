// Stand-in for haibin CalendarView (com.haibin.calendarview.MonthView): draws the 6x7 day grid of the
// CalendarView through the onDrawSelected/onDrawScheme/onDrawText hooks, and turns taps, long presses
// and horizontal flings into selection, long click and month paging.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;


import java.util.List;

/**
 * Taps, long presses and flings go through one GestureDetector in this stub, while the library's
 * month view takes clicks itself and leaves month swiping to its pager.
 */
public abstract class MonthView extends View {

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    private CalendarView mParent;
    private final GestureDetector mGesture;

    public MonthView(Context context) {
        super(context);
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurMonthLunarTextPaint,
                mOtherMonthLunarTextPaint, mSchemeTextPaint, mSchemeLunarTextPaint, mSelectTextPaint,
                mSelectedLunarTextPaint, mCurDayTextPaint, mCurDayLunarTextPaint}) {
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
        }
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Calendar calendar = calendarAt(e);
                if (calendar != null) {
                    mParent.onDayClick(calendar);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Calendar calendar = calendarAt(e);
                if (calendar != null) {
                    mParent.onDayLongClick(calendar);
                }
            }

            // A horizontal fling wider than one cell switches the month at once, with no
            // page-sliding animation such as the library's pager shows.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY) * 1.5f
                        || Math.abs(e2.getX() - e1.getX()) < mItemWidth) {
                    return false;
                }
                if (velocityX < 0) {
                    mParent.scrollToNext();
                } else {
                    mParent.scrollToPre();
                }
                return true;
            }
        });
    }

    /** Applies the CalendarView's XML style to the paints. */
    void setup(CalendarView parent, TypedArray a) {
        mParent = parent;
        float density = getResources().getDisplayMetrics().scaledDensity;
        float day = a.getDimension(R.styleable.CalendarView_day_text_size, 16 * density);
        float lunar = a.getDimension(R.styleable.CalendarView_lunar_text_size, 10 * density);
        int curMonth = a.getColor(R.styleable.CalendarView_current_month_text_color, 0xff333333);
        int curDay = a.getColor(R.styleable.CalendarView_current_day_text_color, 0xffcd3933);
        int selected = a.getColor(R.styleable.CalendarView_selected_text_color, 0xff111111);
        style(mCurMonthTextPaint, curMonth, day);
        style(mOtherMonthTextPaint, a.getColor(R.styleable.CalendarView_other_month_text_color, 0xffbbbbbb), day);
        style(mCurMonthLunarTextPaint, a.getColor(R.styleable.CalendarView_current_month_lunar_text_color, 0xff999999), lunar);
        style(mOtherMonthLunarTextPaint, a.getColor(R.styleable.CalendarView_other_month_lunar_text_color, 0xffcccccc), lunar);
        style(mSchemeTextPaint, a.getColor(R.styleable.CalendarView_scheme_text_color, curMonth), day);
        style(mSchemeLunarTextPaint, a.getColor(R.styleable.CalendarView_scheme_lunar_text_color, 0xff999999), lunar);
        style(mSelectTextPaint, selected, day);
        style(mSelectedLunarTextPaint, a.getColor(R.styleable.CalendarView_selected_lunar_text_color, selected), lunar);
        style(mCurDayTextPaint, curDay, day);
        style(mCurDayLunarTextPaint, a.getColor(R.styleable.CalendarView_current_day_lunar_text_color, curDay), lunar);
        mSelectedPaint.setColor(a.getColor(R.styleable.CalendarView_selected_theme_color, 0x50cfcfcf));
        mItemHeight = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height,
                (int) (56 * getResources().getDisplayMetrics().density));
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    private static void style(Paint paint, int color, float textSize) {
        paint.setColor(color);
        paint.setTextSize(textSize);
    }

    /** Called before each draw, after mItemWidth is known; subclasses adjust their paints here. */
    protected void onPreviewHook() {
    }

    /** Draws the selected day's background; returning true lets onDrawScheme draw over it too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                mItemHeight * 6 + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mParent == null) {
            return;
        }
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        onPreviewHook();
        List<Calendar> items = mParent.mItems;
        Calendar selected = mParent.getSelectedCalendar();
        for (int i = 0; i < items.size(); i++) {
            int x = getPaddingLeft() + i % 7 * mItemWidth;
            int y = getPaddingTop() + i / 7 * mItemHeight;
            Calendar calendar = items.get(i);
            boolean isSelected = calendar.equals(selected);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, true);
                if (drawScheme) {
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    private Calendar calendarAt(MotionEvent e) {
        if (mItemWidth <= 0 || mItemHeight <= 0) {
            return null;
        }
        int col = (int) ((e.getX() - getPaddingLeft()) / mItemWidth);
        int row = (int) ((e.getY() - getPaddingTop()) / mItemHeight);
        int index = row * 7 + col;
        if (col < 0 || col > 6 || row < 0 || index >= mParent.mItems.size()) {
            return null;
        }
        return mParent.mItems.get(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mParent != null && mGesture.onTouchEvent(event);
    }
}
