package com.dravovo.mdroid.tools;

import android.util.Log;

/**
 * Logging under one tag; a null message is logged as "null" instead of throwing.
 */
public class L {

    private static final String TAG = "MDroid";

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
