/*
 * Draws a button whose background is a flat rounded rectangle in one chosen colour, with white
 * text; setSolidColor builds that background through rounded and applies it, replacing whatever
 * background the layout gave.
 */
package com.dravovo.mdroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button drawn as a solid rounded rectangle of one colour, with white text.
 */
public class XButton extends AppCompatButton {

    public XButton(Context context) {
        super(context);
    }

    public XButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSolidColor(int color) {
        setBackground(rounded(getContext(), color));
        setTextColor(Color.WHITE);
    }

    static GradientDrawable rounded(Context ctx, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        // The radius is 4dp turned into pixels, e.g. 4 × density 2.75 gives 11px.
        d.setCornerRadius(4 * ctx.getResources().getDisplayMetrics().density);
        return d;
    }
}
