package com.lormelia.core.remind;

import com.lormelia.core.model.RememberInfo;

import java.util.Calendar;

/**
 * Birthday and anniversary rules: the day a record comes round next (on its solar month and day,
 * or with lunar_mode on the lunar month and day of its date) and how many years it is then.
 */
public class SchedulerRemember {

    /**
     * Lunar years 1900-2100: bits 15..4 mark the 30-day months 1..12, the low 4 bits the leap month
     * (0 none), bit 16 a 30-day leap month. Lunar 1900-01-01 is 1900-01-31.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520};

    /** Day index (days since 1970-01-01) of lunar 1900-01-01. */
    private static final int LUNAR_BASE = epochDay(1900, 1, 31);

    /**
     * Days from today to the next time the record comes round (0 today), counted from its own date
     * while that is still ahead.
     */
    public static int dayDistance(RememberInfo info) {
        return next(info, Calendar.getInstance())[0];
    }

    /**
     * The age (birthday) or number of years (anniversary) it reaches on its next day.
     */
    public static int getYearInterval(RememberInfo info) {
        return next(info, Calendar.getInstance())[1];
    }

    /**
     * {days until the next occurrence on or after today, years at that occurrence}; {0, 0} for a
     * record without a readable date.
     */
    public static int[] next(RememberInfo info, Calendar today) {
        int[] date = parse(info.getBrithday());
        if (date == null) {
            return new int[]{0, 0};
        }
        int from = epochDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        int origin = epochDay(date[0], date[1], date[2]);
        if (origin >= from) {
            return new int[]{origin - from, 0};
        }
        if (info.isLunar_mode()) {
            int[] lunar = solarToLunar(origin);
            for (int year = Math.max(lunar[0] + 1, solarToLunar(from)[0] - 1); year <= 2100; year++) {
                int day = lunarToSolar(year, lunar[1], lunar[2], lunar[3] == 1);
                if (day >= from) {
                    return new int[]{day - from, year - lunar[0]};
                }
            }
            return new int[]{0, 0};
        }
        for (int year = today.get(Calendar.YEAR); ; year++) {
            // 2-29 comes round on 2-28 in common years.
            int day = date[1] == 2 && date[2] == 29 && !isLeapYear(year) ? epochDay(year, 2, 28) : epochDay(year, date[1], date[2]);
            if (day >= from) {
                return new int[]{day - from, year - date[0]};
            }
        }
    }

    /**
     * {lunar year, month, day, 1 if in the leap month} of a day index.
     */
    public static int[] solarToLunar(int epochDay) {
        int offset = epochDay - LUNAR_BASE;
        int year = 1900;
        while (year < 2100 && offset >= yearDays(year)) {
            offset -= yearDays(year);
            year++;
        }
        int leap = LUNAR_INFO[year - 1900] & 0xf;
        for (int month = 1; month <= 12; month++) {
            if (offset < monthDays(year, month)) {
                return new int[]{year, month, offset + 1, 0};
            }
            offset -= monthDays(year, month);
            if (month == leap) {
                if (offset < leapDays(year)) {
                    return new int[]{year, month, offset + 1, 1};
                }
                offset -= leapDays(year);
            }
        }
        return new int[]{year, 12, offset + 1, 0};
    }

    /**
     * Day index of a lunar date. A leap month the year lacks falls back to the plain month, and a
     * 30th in a 29-day month to the 29th.
     */
    public static int lunarToSolar(int year, int month, int day, boolean leapMonth) {
        int offset = 0;
        for (int y = 1900; y < year; y++) {
            offset += yearDays(y);
        }
        int leap = LUNAR_INFO[year - 1900] & 0xf;
        boolean inLeap = leapMonth && leap == month;
        for (int m = 1; m < month; m++) {
            offset += monthDays(year, m) + (m == leap ? leapDays(year) : 0);
        }
        int length = monthDays(year, month);
        if (inLeap) {
            offset += length;
            length = leapDays(year);
        }
        return LUNAR_BASE + offset + Math.min(day, length) - 1;
    }

    /**
     * Days since 1970-01-01 of a solar date.
     */
    public static int epochDay(int year, int month, int day) {
        int y = month <= 2 ? year - 1 : year;
        int era = Math.floorDiv(y, 400);
        int yoe = y - era * 400;
        int doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        return era * 146097 + yoe * 365 + yoe / 4 - yoe / 100 + doy - 719468;
    }

    private static int yearDays(int year) {
        int sum = 348;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            sum += (LUNAR_INFO[year - 1900] & bit) != 0 ? 1 : 0;
        }
        return sum + leapDays(year);
    }

    private static int leapDays(int year) {
        if ((LUNAR_INFO[year - 1900] & 0xf) == 0) {
            return 0;
        }
        return (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int year, int month) {
        return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    private static int[] parse(String date) {
        try {
            String[] parts = date.trim().split(" ")[0].split("-");
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
        } catch (Exception e) {
            return null;
        }
    }
}
