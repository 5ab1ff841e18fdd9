/*
 * Draws one day's column of a multi-day forecast: week label, date, daytime text and icon, the
 * high and low temperature points, night weather, wind and an air-quality pill. Every column holds
 * the whole list and the list-wide max and min, so it can compute its neighbours' heights. Each
 * line runs from the left edge, at the midpoint with the previous day, through this column's
 * centre to the right edge, at the midpoint with the next day, so the segments of adjacent columns
 * meet at their shared border. All drawing shares one Paint.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 15天天气的一列：日期、白天天气，最高/最低温折线 (连到左右两天)，夜间天气、风、空气
 */
public class WeatherItemView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private List<WeatherDayInfo> mList;
    private int mPosition, mMax, mMin, mLineType;
    private float mLineWidth;
    private int mDayColor, mNightColor;

    public WeatherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /**
     * Package-private and called by WeatherView. max and min must cover the whole list, or points
     * fall outside the plot band.
     */
    void setData(List<WeatherDayInfo> list, int position, int max, int min, int lineType, float lineWidth, int dayColor, int nightColor) {
        mList = list;
        mPosition = position;
        mMax = max;
        mMin = min;
        mLineType = lineType;
        mLineWidth = lineWidth;
        mDayColor = dayColor;
        mNightColor = nightColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mList == null) {
            return;
        }
        WeatherDayInfo day = mList.get(mPosition);
        float w = getWidth(), h = getHeight(), cx = w / 2;
        // Position 1, which getWeek labels 今天, gets the darker colour.
        drawText(canvas, getWeek(day.date), cx, 20 * density, mPosition == 1 ? "#333333" : "#515151");
        // Characters 5 to 10 of a "yyyy-MM-dd" date are "MM-dd", shown as "MM/dd"; a shorter date
        // shows nothing.
        drawText(canvas, day.date != null && day.date.length() >= 10 ? day.date.substring(5, 10).replace("-", "/") : "", cx, 38 * density, "#999999");
        drawText(canvas, day.weatherStart, cx, 58 * density, "#515151");
        Drawable icon = ContextCompat.getDrawable(getContext(), WeatherUtils.getCommonIconDrawableId(day.weatherStart));
        if (icon != null) {
            int s = (int) (11 * density);
            // The icon is a 22dp square, centred horizontally and starting 66dp from the top.
            icon.setBounds((int) cx - s, (int) (66 * density), (int) cx + s, (int) (66 * density) + 2 * s);
            icon.draw(canvas);
        }
        // Plot band for both lines, from 120dp below the top to 112dp above the bottom, leaving
        // room for the text rows underneath.
        float top = 120 * density, bottom = h - 112 * density;
        drawLine(canvas, top, bottom, true);
        drawLine(canvas, top, bottom, false);
        drawText(canvas, day.weatherEnd, cx, h - 70 * density, "#515151");
        drawText(canvas, day.windDircStart, cx, h - 52 * density, "#999999");
        drawText(canvas, day.windSpeedStart, cx, h - 34 * density, "#999999");
        if (day.aqi != null && day.aqi.quality != null) {
            // 空气质量：等级颜色的底
            mPaint.setColor(WeatherUtils.getAqiColor(day.aqi.quality));
            // The text size is set before measuring so the pill's width matches the 12dp text
            // drawn next. The pill is filled because the preceding drawText left the paint style
            // at FILL.
            mPaint.setTextSize(12 * density);
            float half = mPaint.measureText(day.aqi.quality) / 2 + 4 * density;
            canvas.drawRoundRect(cx - half, h - 26 * density, cx + half, h - 8 * density, 3 * density, 3 * density, mPaint);
            drawText(canvas, day.aqi.quality, cx, h - 12 * density, "#ffffff");
        }
    }

    /**
     * 折线：从与前一天的中点，经过本列的点，到与后一天的中点
     */
    private void drawLine(Canvas canvas, float top, float bottom, boolean isDay) {
        float w = getWidth(), cx = w / 2;
        float y = tempY(mPosition, isDay, top, bottom);
        mPaint.setColor(isDay ? mDayColor : mNightColor);
        // Half the configured width, in dp: the default of 3 gives a 1.5dp stroke.
        mPaint.setStrokeWidth(mLineWidth * density / 2);
        // Line type 1 is solid and any other value is dashed. The effect is cleared before the dot
        // so it does not carry into the dot or the later text.
        mPaint.setPathEffect(mLineType == 1 ? null : new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
        if (mPosition > 0) {
            // Left half: from the midpoint of the previous day's height and this one at x 0, to
            // this point.
            canvas.drawLine(0, (y + tempY(mPosition - 1, isDay, top, bottom)) / 2, cx, y, mPaint);
        }
        // The right half mirrors the left, so the first and last columns leave their outer halves
        // empty.
        if (mPosition < mList.size() - 1) {
            canvas.drawLine(cx, y, w, (y + tempY(mPosition + 1, isDay, top, bottom)) / 2, mPaint);
        }
        mPaint.setPathEffect(null);
        canvas.drawCircle(cx, y, 3 * density, mPaint);
        WeatherDayInfo day = mList.get(mPosition);
        // The high temperature is labelled above its point and the low one below.
        drawText(canvas, (isDay ? day.tempMax : day.tempMin) + "°", cx, isDay ? y - 8 * density : y + 18 * density, "#333333");
    }

    private float tempY(int position, boolean isDay, float top, float bottom) {
        WeatherDayInfo day = mList.get(position);
        int temp = isDay ? day.tempMax : day.tempMin;
        // Day lines use tempMax and night lines use tempMin. Example: with mMin 10 and mMax 30, a
        // temperature of 20 lands midway between top and bottom. When max equals min, every point
        // sits at mid-height.
        return mMax == mMin ? (top + bottom) / 2 : bottom - (temp - mMin) * (bottom - top) / (mMax - mMin);
    }

    private void drawText(Canvas canvas, String text, float x, float y, String color) {
        if (text == null) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * density);
        mPaint.setColor(Color.parseColor(color));
        canvas.drawText(text, x, y, mPaint);
    }

    private String getWeek(String date) {
        // Positions 0, 1 and 2 always read 昨天, 今天 and 明天, without looking at the date.
        if (mPosition <= 2) {
            return new String[]{"昨天", "今天", "明天"}[mPosition];
        }
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes 日 first. An unparsable date
            // yields an empty label.
            return "周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Passed to WeatherView.setOnWeatherItemClickListener; it receives the tapped column, its
     * index and that day's data.
     */
    public interface OnWeatherItemClickListener {
        void onItemClick(View view, int position, WeatherDayInfo day);
    }
}
