package com.dravovo.mdroid.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * TextView decoration. position follows setCompoundDrawables: 0 left, 1 top, 2 right, 3 bottom.
 */
public class TextUtils {

    /** Keeps the view's own drawable padding. */
    public static void setDrawable(Context ctx, TextView tv, int drawableResId, int position) {
        setDrawable(ctx, tv, ContextCompat.getDrawable(ctx, drawableResId), position, -1);
    }

    /**
     * Puts d on one side of the text, padding in dp (negative: unchanged). A bitmap drawable keeps
     * its bitmap's pixel size (callers scale it already), any other its intrinsic size.
     */
    public static void setDrawable(Context ctx, TextView tv, Drawable d, int position, int padding) {
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            d.setBounds(0, 0, b.getWidth(), b.getHeight());
        } else if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        Drawable[] ds = new Drawable[4];
        ds[position] = d;
        tv.setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
        if (padding >= 0) {
            tv.setCompoundDrawablePadding(ScreenUtils.dp2px(ctx, padding));
        }
    }

    /** Circular background filled with color. */
    public static void setDrawableCircleBg(TextView v, int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(color);
        v.setBackground(bg);
    }
}
