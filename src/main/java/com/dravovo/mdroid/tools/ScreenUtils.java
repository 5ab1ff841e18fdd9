/*
 * Converts dp to pixels using the screen density, rounding to the nearest pixel.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;

public class ScreenUtils {

    public static int dp2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
