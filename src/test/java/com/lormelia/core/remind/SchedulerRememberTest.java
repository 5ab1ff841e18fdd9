package com.lormelia.core.remind;

import static org.junit.Assert.assertArrayEquals;

import com.lormelia.core.model.RememberInfo;

import java.util.Calendar;

import org.junit.Test;

public class SchedulerRememberTest {

    private static Calendar day(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d);
        return c;
    }

    private static RememberInfo remember(String date, boolean lunar) {
        RememberInfo info = new RememberInfo();
        info.brithday = date;
        info.lunar_mode = lunar;
        return info;
    }

    @Test
    public void solarDistanceAndAgeAcrossTheYearEnd() {
        // Next birthday is in the new year: 3 days, turning 37.
        assertArrayEquals(new int[]{3, 37}, SchedulerRemember.next(remember("1990-01-02", false), day(2026, 12, 30)));
        // Today.
        assertArrayEquals(new int[]{0, 26}, SchedulerRemember.next(remember("2000-12-30", false), day(2026, 12, 30)));
        // Yesterday: a year less a day away.
        assertArrayEquals(new int[]{364, 27}, SchedulerRemember.next(remember("2000-12-29", false), day(2026, 12, 30)));
        // Born in the future counts down to the date itself, at age 0.
        assertArrayEquals(new int[]{2, 0}, SchedulerRemember.next(remember("2027-01-01", false), day(2026, 12, 30)));
        // 2-29 comes round on 2-28 in a common year.
        assertArrayEquals(new int[]{0, 23}, SchedulerRemember.next(remember("2004-02-29", false), day(2027, 2, 28)));
    }

    @Test
    public void lunarDateComesRoundOnItsLunarDay() {
        // 1990-01-27 was 正月初一; the next 正月初一 is 2027-02-06.
        assertArrayEquals(new int[]{51, 37}, SchedulerRemember.next(remember("1990-01-27", true), day(2026, 12, 17)));
        // 1995-08-09 was 七月十四: 2026-08-26 is that day, 2026-08-27 waits for 2027-08-15.
        assertArrayEquals(new int[]{0, 31}, SchedulerRemember.next(remember("1995-08-09", true), day(2026, 8, 26)));
        assertArrayEquals(new int[]{353, 32}, SchedulerRemember.next(remember("1995-08-09", true), day(2026, 8, 27)));
    }
}
