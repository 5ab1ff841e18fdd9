// Stand-in for DKPlayer 3.2 com.dueeeke.videoplayer.util.PlayerUtils: hands on to xyz.doikki 3.3.7 (a final class).
package com.dueeeke.videoplayer.util;

import android.content.Context;

public final class PlayerUtils {

    private PlayerUtils() {
    }

    public static int dp2px(Context context, float dpValue) {
        return xyz.doikki.videoplayer.util.PlayerUtils.dp2px(context, dpValue);
    }
}
