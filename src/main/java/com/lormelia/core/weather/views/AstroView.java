/*
 * Draws a sun path from sunrise to sunset, with the sun placed by the current clock time, plus a
 * small windmill showing the wind direction and level. drawArc, drawText and fraction are shared
 * with MoonRiseView, which reuses the arc without the windmill. All drawing goes through one
 * shared Paint, so each helper resets the style, colour and path effect it relies on. The sun's
 * position is computed during onDraw, so it moves only when the view is redrawn.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lormelia.core.weather.api.ApiWeather;

import java.util.Calendar;

/**
 * 日出日落弧线 (太阳按当前时间在弧上) + 风向风力
 */
public class AstroView extends View {
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float density;
    private String mSunRise = "", mSunDown = "", mWindDirc = "";
    private int mWindLevel;

    public AstroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /**
     * @param sunRise 2019-05-18 05:20:00
     */
    public void setData(String sunRise, String sunDown, String windDirc, int windLevel) {
        // fraction later parses these values as "HH:mm"; if the converted text has any other form,
        // the sun stays at the start of the arc.
        mSunRise = ApiWeather.getSunRiseSet(sunRise);
        mSunDown = ApiWeather.getSunRiseSet(sunDown);
        mWindDirc = windDirc == null ? "" : windDirc;
        mWindLevel = windLevel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc uses roughly the left 62 percent of the width, and the windmill is centred at 81
        // percent.
        float right = getWidth() * 0.62f;
        drawArc(canvas, right, "日出 " + mSunRise, "日落 " + mSunDown, fraction(mSunRise, mSunDown), Color.parseColor("#f5a623"));
        // 风车
        float cx = getWidth() * 0.81f, cy = getHeight() * 0.38f, blade = 22 * density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setColor(Color.parseColor("#8fb3d9"));
        // The mast runs from the hub down to 42dp above the bottom, leaving room for the wind
        // text.
        canvas.drawLine(cx, cy, cx, getHeight() - 42 * density, mPaint);
        for (int i = 0; i < 3; i++) {
            // Blades point at -90, 30 and 150 degrees. Because canvas y grows downward, the first
            // blade points straight up and the others are 120 degrees apart.
            double a = Math.toRadians(-90 + i * 120);
            canvas.drawLine(cx, cy, cx + (float) (blade * Math.cos(a)), cy + (float) (blade * Math.sin(a)), mPaint);
        }
        drawText(canvas, mWindDirc + " " + mWindLevel + "级", cx, getHeight() - 14 * density, Paint.Align.CENTER);
    }

    /**
     * 从左边到 right 的半椭圆虚线，已走过的部分实线，末端画一个圆 (太阳/月亮)
     */
    protected void drawArc(Canvas canvas, float right, String startLabel, String endLabel, float fraction, int color) {
        float left = 20 * density, top = 20 * density, bottom = getHeight() - 40 * density;
        // The oval's bottom is pushed down by bottom - top, so its centre lies exactly on the
        // baseline. The upper half drawn below then rises from the baseline to the top margin.
        RectF oval = new RectF(left, top, right - 20 * density, bottom + (bottom - top));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setColor(Color.parseColor("#cccccc"));
        mPaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
        canvas.drawArc(oval, 180, 180, false, mPaint);
        // The dash effect must be cleared before the solid part; otherwise that part and every
        // later stroke on the shared paint would be dashed.
        mPaint.setPathEffect(null);
        mPaint.setColor(color);
        // Starts at 180 degrees (the left end) and sweeps clockwise over the top, so a fraction of
        // 0.5 ends at the peak.
        canvas.drawArc(oval, 180, 180 * fraction, false, mPaint);
        canvas.drawLine(left - 10 * density, bottom, right - 10 * density, bottom, mPaint);
        // Uses the same angle as the end of the solid arc, turned into a point on the ellipse:
        // fraction 0 puts the circle at the left end and 1 at the right end.
        double a = Math.toRadians(180 + 180 * fraction);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(oval.centerX() + (float) (oval.width() / 2 * Math.cos(a)),
                oval.centerY() + (float) (oval.height() / 2 * Math.sin(a)), 8 * density, mPaint);
        drawText(canvas, startLabel, left, getHeight() - 14 * density, Paint.Align.LEFT);
        drawText(canvas, endLabel, oval.right, getHeight() - 14 * density, Paint.Align.RIGHT);
    }

    protected void drawText(Canvas canvas, String text, float x, float y, Paint.Align align) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(13 * density);
        mPaint.setTextAlign(align);
        mPaint.setColor(Color.parseColor("#515151"));
        canvas.drawText(text, x, y, mPaint);
    }

    /**
     * 当前时间在 升起 ~ 落下 之间的位置 0~1 ("HH:mm"，落下早于升起时算到第二天)
     */
    static float fraction(String rise, String set) {
        try {
            // Gives where now falls between rise and set, clamped to 0..1. Example: rise 05:20
            // (320 min), set 19:00 (1140) and now 12:10 (730) give 410/820 = 0.5. When set is not
            // after rise, the span crosses midnight: rise 22:00 and set 04:00 become 1320..1680,
            // now 01:00 becomes 1500, and the result is 0.5. Any parse failure gives 0.
            int r = minutes(rise), s = minutes(set);
            Calendar c = Calendar.getInstance();
            int n = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            // Equal times are also treated as a 24-hour span. A current time later than rise on
            // the same evening needs no shift.
            if (s <= r) {
                s += 1440;
                if (n < r) {
                    n += 1440;
                }
            }
            return Math.max(0f, Math.min(1f, (n - r) / (float) (s - r)));
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * Throws when the text lacks a colon or a number; fraction turns that into 0.
     */
    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
