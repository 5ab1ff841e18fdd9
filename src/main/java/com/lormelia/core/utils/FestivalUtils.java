/*
 * Gives the fixed list of 24 solar terms in calendar order, starting from 立春, and counts the
 * festivals in the core_festival string array.
 */
package com.lormelia.core.utils;

import android.content.Context;

import com.lormelia.core.R;

import java.util.Arrays;
import java.util.List;

/**
 * The 24 solar terms and the festivals (string-array core_festival) of the holiday list.
 */
public class FestivalUtils {

    private static final String[] SOLAR_TERMS = {"立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满",
            "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪",
            "冬至", "小寒", "大寒"};

    public static List<String> get24SolarHoliday() {
        // Arrays.asList is backed by the shared array, so add or remove throws and set would
        // change the list for every caller.
        return Arrays.asList(SOLAR_TERMS);
    }

    public static int getFestivalSize(Context context) {
        return context.getResources().getStringArray(R.array.core_festival).length;
    }
}
