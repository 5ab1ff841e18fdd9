/*
 * Draws an air-quality gauge: a gray 270-degree track, a coloured arc whose length is proportional
 * to the index, and the number with its level label in the centre. setData stores the values and
 * invalidates, and onDraw recomputes all geometry from the current size on every pass.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lormelia.core.weather.util.WeatherUtils;

/**
 * 空气质量仪表：270° 圆弧，按 AQI (0~500) 填充等级颜色，中间数值和等级
 */
public class AqiView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mAqi;
    private String mQuality = "";

    public AqiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int aqi, String quality) {
        mAqi = aqi;
        mQuality = quality == null ? "" : quality;
        invalidate();
    }

    /**
     * 填充的角度，AQI 超过 500 按 500
     */
    private float getSweepAngle() {
        // Clamped to 0..500 before scaling. An index of 250 sweeps 135 degrees, 600 sweeps the
        // full 270, and a negative value sweeps nothing.
        return 270f * Math.max(0, Math.min(mAqi, 500)) / 500f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float stroke = 10 * density;
        // Uses the shorter side and subtracts two stroke widths so that the thick stroke, centred
        // on the oval edge, stays inside the view.
        float size = Math.min(getWidth(), getHeight()) - stroke * 2;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mOval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.parseColor("#e6e6e6"));
        // Starting at 135 degrees clockwise from three o'clock and sweeping 270 leaves the gauge's
        // opening at the bottom.
        canvas.drawArc(mOval, 135, 270, false, mPaint);
        // The colour comes from the quality text, not from mAqi.
        mPaint.setColor(WeatherUtils.getAqiColor(mQuality));
        canvas.drawArc(mOval, 135, getSweepAngle(), false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(30 * density);
        mPaint.setColor(Color.parseColor("#333333"));
        canvas.drawText(String.valueOf(mAqi), cx, cy + 8 * density, mPaint);
        mPaint.setTextSize(14 * density);
        mPaint.setColor(WeatherUtils.getAqiColor(mQuality));
        canvas.drawText(mQuality, cx, cy + 32 * density, mPaint);
    }
}
