/*
 * Turns a solar date into Chinese lunar date text through ICU's ChineseCalendar: the year as a
 * stem-branch pair, the month name with a leap mark, and the day in traditional wording built by
 * dayText.
 */
package com.dravovo.mdroid.widget.calendar;

import android.icu.util.ChineseCalendar;
import android.os.Build;

import java.util.Date;

/**
 * Chinese lunar date text of a solar day, e.g. 2023-04-27 gives "农历癸卯年三月初八".
 */
public class LunarUtils {

    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public String getLunarString(Date solarDate) {
        // ICU's ChineseCalendar came with API 24; older systems get no lunar text.
        if (solarDate == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        ChineseCalendar cal = new ChineseCalendar();
        cal.setTime(solarDate);
        // YEAR runs 1..60 inside the sexagenary cycle; 1 is 甲子.
        int cycleYear = cal.get(ChineseCalendar.YEAR) - 1;
        String leap = cal.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
        // ChineseCalendar months count from 0, so MONTH indexes MONTHS directly; 2 gives 三.
        return "农历" + STEMS[cycleYear % 10] + BRANCHES[cycleYear % 12] + "年"
                + leap + MONTHS[cal.get(ChineseCalendar.MONTH)] + "月"
                + dayText(cal.get(ChineseCalendar.DAY_OF_MONTH));
    }

    /**
     * Days 1 to 10 take 初 (10 is 初十), 11 to 19 take 十 plus a digit (15 is 十五), 21 to 29 take 廿 (29
     * is 廿九), and 20 and 30 have fixed words.
     */
    private static String dayText(int day) {
        if (day <= 10) {
            return "初" + DIGITS[day - 1];
        }
        if (day < 20) {
            return "十" + DIGITS[day - 11];
        }
        if (day == 20) {
            return "二十";
        }
        if (day < 30) {
            return "廿" + DIGITS[day - 21];
        }
        return "三十";
    }
}
