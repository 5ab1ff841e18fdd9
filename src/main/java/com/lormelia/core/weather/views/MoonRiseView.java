/*
 * Reuses AstroView's arc across the full width for moonrise and moonset, without the windmill. The
 * times go straight to fraction, so they must already be "HH:mm"; a null or empty value leaves the
 * moon at the left end.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 月出月落弧线，月亮按当前时间在弧上
 */
public class MoonRiseView extends AstroView {
    private String mRise = "", mSet = "";

    public MoonRiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param rise 04:00
     */
    public void setData(String rise, String set) {
        mRise = rise == null ? "" : rise;
        mSet = set == null ? "" : set;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawArc(canvas, getWidth(), "月出 " + mRise, "月落 " + mSet, fraction(mRise, mSet), Color.parseColor("#e8c547"));
    }
}
