// Stand-in for haibin CalendarView (com.haibin.calendarview.CalendarView): a week bar over one month
// grid (a MonthView, by default DefaultMonthView, or the class named by the XML attribute month_view),
// with selection, long click, month paging, scheme marks and the week start on Sunday or Monday.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds a fixed grid of 42 days for the shown month and repaints it in place when the month
 * changes, while the library pages months in a ViewPager.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarLongClickListener {
        void onCalendarLongClickOutOfRange(Calendar calendar);

        void onCalendarLongClick(Calendar calendar);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /**
     * The selectable year range is fixed in this stub, while the library reads it from the
     * min_year and max_year XML attributes.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2099;

    /** The 42 days shown, from the first cell of the week of the 1st on. */
    final List<Calendar> mItems = new ArrayList<>();
    private final MonthView mMonthView;
    private final WeekBar mWeekBar;
    private int mWeekStart;
    private int mShowYear;
    private int mShowMonth;
    private Calendar mCurrentDate;
    private Calendar mSelectedCalendar;
    private Map<String, Calendar> mSchemeDates;
    private OnCalendarSelectListener mSelectListener;
    private OnCalendarLongClickListener mLongClickListener;
    private boolean mPreventLongPressedSelect;
    private OnMonthChangeListener mMonthChangeListener;
    private boolean mSelectPosted;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        mWeekStart = a.getInt(R.styleable.CalendarView_week_start_with, java.util.Calendar.SUNDAY);
        String monthViewClass = a.getString(R.styleable.CalendarView_month_view);
        if (TextUtils.isEmpty(monthViewClass)) {
            mMonthView = new DefaultMonthView(context);
        } else {
            try {
                mMonthView = (MonthView) Class.forName(monthViewClass).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("month_view " + monthViewClass, e);
            }
        }
        mMonthView.setup(this, a);
        mWeekBar = new WeekBar(context, a);
        a.recycle();
        addView(mWeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mCurrentDate = today();
        mShowYear = mCurrentDate.getYear();
        mShowMonth = mCurrentDate.getMonth();
        buildMonth();
        mSelectedCalendar = find(mCurrentDate.getYear(), mCurrentDate.getMonth(), mCurrentDate.getDay());
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar c = new Calendar();
        c.setYear(now.get(java.util.Calendar.YEAR));
        c.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        c.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        return c;
    }

    private void buildMonth() {
        java.util.Calendar g = java.util.Calendar.getInstance();
        g.clear();
        g.set(mShowYear, mShowMonth - 1, 1);
        g.add(java.util.Calendar.DAY_OF_MONTH, -((g.get(java.util.Calendar.DAY_OF_WEEK) - mWeekStart + 7) % 7));
        mItems.clear();
        for (int i = 0; i < 42; i++) {
            Calendar c = new Calendar();
            c.setYear(g.get(java.util.Calendar.YEAR));
            c.setMonth(g.get(java.util.Calendar.MONTH) + 1);
            c.setDay(g.get(java.util.Calendar.DAY_OF_MONTH));
            int dayOfWeek = g.get(java.util.Calendar.DAY_OF_WEEK);
            c.setWeekend(dayOfWeek == java.util.Calendar.SATURDAY || dayOfWeek == java.util.Calendar.SUNDAY);
            c.setCurrentMonth(c.getYear() == mShowYear && c.getMonth() == mShowMonth);
            c.setCurrentDay(c.equals(mCurrentDate));
            LunarUtil.setupLunar(c);
            mItems.add(c);
            g.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        applySchemes();
        if (mSelectedCalendar != null) {
            Calendar item = find(mSelectedCalendar.getYear(), mSelectedCalendar.getMonth(), mSelectedCalendar.getDay());
            if (item != null) {
                mSelectedCalendar = item;
            }
        }
    }

    private Calendar find(int year, int month, int day) {
        for (Calendar c : mItems) {
            if (c.getYear() == year && c.getMonth() == month && c.getDay() == day) {
                return c;
            }
        }
        return null;
    }

    private void applySchemes() {
        for (Calendar c : mItems) {
            c.mergeScheme(mSchemeDates == null ? null : mSchemeDates.get(c.toString()));
        }
    }

    /** Shows the month of the day, selects it and tells the listeners. */
    private void select(int year, int month, int day, boolean isClick) {
        boolean monthChanged = year != mShowYear || month != mShowMonth;
        if (monthChanged) {
            mShowYear = year;
            mShowMonth = month;
            buildMonth();
        }
        Calendar item = find(year, month, day);
        if (item == null) {
            return;
        }
        mSelectedCalendar = item;
        mMonthView.invalidate();
        if (monthChanged && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(year, month);
        }
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(mSelectedCalendar, isClick);
        }
    }

    private static boolean inRange(Calendar c) {
        return c.getYear() >= MIN_YEAR && c.getYear() <= MAX_YEAR;
    }

    void onDayClick(Calendar calendar) {
        if (!inRange(calendar)) {
            if (mSelectListener != null) {
                mSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        select(calendar.getYear(), calendar.getMonth(), calendar.getDay(), true);
    }

    void onDayLongClick(Calendar calendar) {
        if (mLongClickListener == null) {
            onDayClick(calendar);
        } else if (!inRange(calendar)) {
            mLongClickListener.onCalendarLongClickOutOfRange(calendar);
        } else {
            if (!mPreventLongPressedSelect) {
                select(calendar.getYear(), calendar.getMonth(), calendar.getDay(), true);
            }
            mLongClickListener.onCalendarLongClick(calendar);
        }
    }

    /** Shows a month: today is selected in today's month, else the 1st. */
    private void showMonth(int year, int month) {
        if (year < MIN_YEAR || year > MAX_YEAR) {
            return;
        }
        boolean hasToday = year == mCurrentDate.getYear() && month == mCurrentDate.getMonth();
        select(year, month, hasToday ? mCurrentDate.getDay() : 1, false);
    }

    public void scrollToNext() {
        showMonth(mShowMonth == 12 ? mShowYear + 1 : mShowYear, mShowMonth % 12 + 1);
    }

    public void scrollToPre() {
        showMonth(mShowMonth == 1 ? mShowYear - 1 : mShowYear, mShowMonth == 1 ? 12 : mShowMonth - 1);
    }

    public void scrollToCurrent() {
        select(mCurrentDate.getYear(), mCurrentDate.getMonth(), mCurrentDate.getDay(), false);
    }

    public void scrollToCalendar(int year, int month, int day) {
        if (year >= MIN_YEAR && year <= MAX_YEAR) {
            select(year, month, day, false);
        }
    }

    public int getCurYear() {
        return mCurrentDate.getYear();
    }

    public int getCurMonth() {
        return mCurrentDate.getMonth();
    }

    public int getCurDay() {
        return mCurrentDate.getDay();
    }

    public Calendar getSelectedCalendar() {
        return mSelectedCalendar;
    }

    /** Marks, keyed by Calendar.toString() (yyyyMMdd), merged into the days shown. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemeDates = schemeDates;
        applySchemes();
        mMonthView.invalidate();
    }

    public void setWeekStarWithSun() {
        setWeekStart(java.util.Calendar.SUNDAY);
    }

    public void setWeekStarWithMon() {
        setWeekStart(java.util.Calendar.MONDAY);
    }

    private void setWeekStart(int weekStart) {
        if (mWeekStart != weekStart) {
            mWeekStart = weekStart;
            buildMonth();
            mWeekBar.invalidate();
            mMonthView.invalidate();
        }
    }

    /** Redraws with the schemes as they are now. */
    public void update() {
        applySchemes();
        mWeekBar.invalidate();
        mMonthView.invalidate();
    }

    /** Takes today's date again (after midnight) and marks it in the grid. */
    public void updateCurrentDate() {
        mCurrentDate = today();
        buildMonth();
        mMonthView.invalidate();
    }

    /** The current selection is reported once the view runs, as a non-click selection. */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
        if (listener != null && !mSelectPosted) {
            mSelectPosted = true;
            post(() -> {
                mSelectPosted = false;
                if (mSelectListener != null && mSelectedCalendar != null) {
                    mSelectListener.onCalendarSelect(mSelectedCalendar, false);
                }
            });
        }
    }

    public void setOnCalendarLongClickListener(OnCalendarLongClickListener listener, boolean preventLongPressedSelect) {
        mLongClickListener = listener;
        mPreventLongPressedSelect = preventLongPressedSelect;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    /** The row of weekday names above the grid, in the order of the week start. */
    private final class WeekBar extends View {

        /**
         * The weekday labels are fixed Chinese names drawn by this inner view, while the library
         * lets the XML name its own week bar class through week_bar_view.
         */
        private final String[] mNames = {"日", "一", "二", "三", "四", "五", "六"};
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mHeight;

        WeekBar(Context context, TypedArray a) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            setBackgroundColor(a.getColor(R.styleable.CalendarView_week_background, 0xffffffff));
            mPaint.setColor(a.getColor(R.styleable.CalendarView_week_text_color, 0xff333333));
            mPaint.setTextSize(a.getDimension(R.styleable.CalendarView_week_text_size,
                    12 * getResources().getDisplayMetrics().scaledDensity));
            mPaint.setTextAlign(Paint.Align.CENTER);
            mHeight = a.getDimensionPixelSize(R.styleable.CalendarView_week_bar_height, (int) (40 * density));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellWidth = getWidth() / 7f;
            Paint.FontMetrics m = mPaint.getFontMetrics();
            float baseLine = getHeight() / 2f - (m.ascent + m.descent) / 2;
            for (int i = 0; i < 7; i++) {
                canvas.drawText(mNames[(mWeekStart - 1 + i) % 7], cellWidth * (i + 0.5f), baseLine, mPaint);
            }
        }
    }
}
