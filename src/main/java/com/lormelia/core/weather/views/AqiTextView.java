/*
 * Shows an air-quality label as white text on a rounded background. WeatherUtils.getAqiColor picks
 * the background colour from the same label, so a null or unknown label gets gray.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lormelia.core.weather.util.WeatherUtils;

/**
 * 空气质量标签，背景是等级颜色
 */
public class AqiTextView extends AppCompatTextView {

    public AqiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String quality) {
        setText(quality);
        setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        // Corner radius of 4dp, converted to pixels with the screen density.
        bg.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        bg.setColor(WeatherUtils.getAqiColor(quality));
        setBackground(bg);
    }
}
