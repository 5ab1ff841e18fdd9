// Part of the haibin CalendarView stand-in: the month view used when the XML names none; a shaded
// circle for the selected day, a dot per scheme, the day number and its lunar text.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

final class DefaultMonthView extends MonthView {

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    DefaultMonthView(Context context) {
        super(context);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f - 2, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        float r = mItemHeight / 24f;
        float cy = y + mItemHeight - r * 3;
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        float left = x + mItemWidth / 2f - (schemes.size() - 1) * r * 1.5f;
        for (int i = 0; i < schemes.size(); i++) {
            mDotPaint.setColor(schemes.get(i).getShcemeColor());
            canvas.drawCircle(left + i * r * 3, cy, r, mDotPaint);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float cx = x + mItemWidth / 2f;
        Paint day = isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                : !calendar.isCurrentMonth() ? mOtherMonthTextPaint : hasScheme ? mSchemeTextPaint : mCurMonthTextPaint;
        Paint lunar = isSelected ? mSelectedLunarTextPaint : calendar.isCurrentDay() ? mCurDayLunarTextPaint
                : !calendar.isCurrentMonth() ? mOtherMonthLunarTextPaint : hasScheme ? mSchemeLunarTextPaint : mCurMonthLunarTextPaint;
        canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y - mItemHeight / 6f, day);
        canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10f, lunar);
    }
}
