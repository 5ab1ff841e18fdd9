// Part of the haibin CalendarView stand-in: lunar day/month names (from ICU's ChineseCalendar),
// traditional and Gregorian festivals, and the 24 solar terms (21st-century formula).
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;
import android.os.Build;

import java.util.GregorianCalendar;

/**
 * Lunar dates come from ICU's ChineseCalendar, so on API levels below 24 every day keeps empty
 * lunar texts, while the library computes them from its own tables on any API level.
 */
final class LunarUtil {

    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] TENS = {"初", "十", "廿"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] TRADITION = {"0101春节", "0115元宵节", "0202龙抬头", "0505端午节", "0707七夕",
            "0715中元节", "0815中秋节", "0909重阳节", "1208腊八节", "1223小年"};
    private static final String[] GREGORIAN = {"0101元旦", "0214情人节", "0308妇女节", "0312植树节", "0401愚人节",
            "0501劳动节", "0504青年节", "0601儿童节", "0701建党节", "0801建军节", "0910教师节", "1001国庆节",
            "1224平安夜", "1225圣诞节"};
    /** Two terms a month from January (小寒) on. */
    private static final String[] TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
            "立冬", "小雪", "大雪", "冬至"};
    private static final double[] TERM_C = {5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1,
            5.52, 21.04, 5.678, 21.37, 7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438,
            7.438, 22.36, 7.18, 21.94};

    private static ChineseCalendar sChinese;

    private LunarUtil() {
    }

    static void setupLunar(Calendar c) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // ICU's ChineseCalendar came with API 24: older systems show no lunar line.
            return;
        }
        if (sChinese == null) {
            sChinese = new ChineseCalendar();
        }
        // Noon, so the day boundary of the time zone can't shift the lunar date.
        sChinese.setTime(new GregorianCalendar(c.getYear(), c.getMonth() - 1, c.getDay(), 12, 0).getTime());
        int lunarMonth = sChinese.get(ChineseCalendar.MONTH) + 1;
        int lunarDay = sChinese.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = sChinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;

        String tradition = "";
        if (!leap) {
            tradition = find(TRADITION, lunarMonth * 100 + lunarDay);
            if (lunarMonth == 12 && lunarDay == sChinese.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)) {
                tradition = "除夕";
            }
        }
        String gregorian = find(GREGORIAN, c.getMonth() * 100 + c.getDay());
        String term = solarTerm(c.getYear(), c.getMonth(), c.getDay());
        String lunar = lunarDay == 1 ? (leap ? "闰" : "") + MONTHS[lunarMonth - 1]
                : (lunarDay == 10 ? "初" : lunarDay == 20 ? "二" : lunarDay == 30 ? "三" : TENS[lunarDay / 10]) + DIGITS[lunarDay % 10];
        String shown = !tradition.isEmpty() ? tradition : !term.isEmpty() ? term : !gregorian.isEmpty() ? gregorian : lunar;
        c.setLunarTexts(shown, term, gregorian, tradition);
    }

    private static String find(String[] table, int mmdd) {
        String key = (mmdd < 1000 ? "0" : "") + mmdd;
        for (String entry : table) {
            if (entry.startsWith(key)) {
                return entry.substring(4);
            }
        }
        return "";
    }

    /** Day = [Y*0.2422 + C] - L (Y = year % 100, L = leap years before the term); 2000 to 2099 only. */
    private static String solarTerm(int year, int month, int day) {
        if (year < 2000 || year > 2099) {
            return "";
        }
        int y = year % 100;
        for (int i = (month - 1) * 2; i < month * 2; i++) {
            int leaps = month <= 2 ? (y + 3) / 4 - 1 : y / 4;
            if ((int) Math.floor(y * 0.2422 + TERM_C[i]) - leaps == day) {
                return TERMS[i];
            }
        }
        return "";
    }
}
