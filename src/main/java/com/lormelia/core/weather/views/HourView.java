/*
 * Draws one 56dp column per hourly entry: a temperature polyline scaled between the list's minimum
 * and maximum, each temperature above its point, and the weather text and hour below it. The
 * measured width grows with the entry count so the view can scroll horizontally, which is why
 * setList requests a new layout as well as a redraw.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lormelia.core.weather.model.WeatherHourInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 24小时温度曲线，每小时一列，放在 HorizontalScrollView 里
 */
public class HourView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private List<WeatherHourInfo> mList = new ArrayList<>();

    public HourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setList(List<WeatherHourInfo> list) {
        mList = list == null ? new ArrayList<>() : list;
        requestLayout();
        invalidate();
    }

    private float columnWidth() {
        return 56 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 24 entries measure 24 × 56dp. resolveSize keeps that width under an
        // unspecified spec, as a horizontal scroll parent gives, caps it under AT_MOST and
        // overrides it under EXACTLY. The height is 150dp only when the parent leaves it
        // unspecified.
        int width = Math.max((int) (mList.size() * columnWidth()), getSuggestedMinimumWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize((int) (150 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mList.isEmpty()) {
            return;
        }
        // The range over the whole list sets the vertical scale.
        int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
        for (WeatherHourInfo h : mList) {
            max = Math.max(max, h.temp);
            min = Math.min(min, h.temp);
        }
        float top = 36 * density, bottom = getHeight() - 56 * density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * density);
        float lastX = 0, lastY = 0;
        for (int i = 0; i < mList.size(); i++) {
            WeatherHourInfo h = mList.get(i);
            float x = columnWidth() * (i + 0.5f);
            // Maps min to bottom and max to top. With min 20 and max 30, a 25° hour sits halfway.
            // When every temperature is equal, the point goes to mid-height so there is no
            // division by zero.
            float y = max == min ? (top + bottom) / 2 : bottom - (h.temp - min) * (bottom - top) / (max - min);
            mPaint.setColor(Color.parseColor("#f5a623"));
            mPaint.setStrokeWidth(2 * density);
            // Each segment links back to the previous point, so lastX and lastY must be updated
            // after this point is drawn.
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, mPaint);
            }
            canvas.drawCircle(x, y, 3 * density, mPaint);
            lastX = x;
            lastY = y;
            mPaint.setColor(Color.parseColor("#333333"));
            canvas.drawText(h.temp + "°", x, y - 10 * density, mPaint);
            mPaint.setColor(Color.parseColor("#515151"));
            canvas.drawText(h.weather == null ? "" : h.weather, x, getHeight() - 30 * density, mPaint);
            // The first column is labelled 现在 instead of its own time.
            canvas.drawText(i == 0 ? "现在" : time(h.time), x, getHeight() - 10 * density, mPaint);
        }
    }

    /**
     * 2018-04-10 16:00:00 → 16:00
     */
    private String time(String time) {
        // Characters 11 to 16 of a "yyyy-MM-dd HH:mm:ss" string are the hour and minute. Shorter
        // text is shown as it is, and null as empty.
        return time != null && time.length() >= 16 ? time.substring(11, 16) : (time == null ? "" : time);
    }
}
