package com.dravovo.mdroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Rounded button whose normal colour is set in code; the pressed state is a darker shade and the
 * disabled state is grey.
 */
public class MButton extends AppCompatButton {

    public MButton(Context context) {
        super(context);
    }

    public MButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalBackgroundColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{-android.R.attr.state_enabled}, XButton.rounded(getContext(), Color.LTGRAY));
        bg.addState(new int[]{android.R.attr.state_pressed}, XButton.rounded(getContext(), Color.HSVToColor(Color.alpha(color), hsv)));
        bg.addState(new int[]{}, XButton.rounded(getContext(), color));
        setBackground(bg);
        setTextColor(Color.WHITE);
    }
}
