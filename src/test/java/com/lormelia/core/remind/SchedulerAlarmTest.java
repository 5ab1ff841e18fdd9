/*
 * Pins SchedulerAlarm.getNextAlarmTime for a one-off clock, a weekly clock and a shift cycle, and
 * checks formatWeek's labels. All times come from at, in the Asia/Shanghai zone set once for the
 * class. That keeps day boundaries and weekdays the same whatever zone the machine uses.
 */
package com.lormelia.core.remind;

import static org.junit.Assert.assertEquals;

import com.lormelia.core.model.AlarmInfo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

public class SchedulerAlarmTest {

    @BeforeClass
    public static void zone() {
        // This changes the default zone for the whole JVM, and nothing here puts it back
        // afterwards.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    private static long at(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        // clear drops the current seconds and milliseconds, so at returns whole minutes; m - 1
        // turns the 1-based month into Calendar's 0-based one.
        c.clear();
        c.set(y, m - 1, d, h, min);
        return c.getTimeInMillis();
    }

    /**
     * As the tests use it, repeatType 0 is one-off and 1 is weekly; days lists weekdays with
     * commas, 1 being Monday and 3 Wednesday.
     */
    private static AlarmInfo clock(int hour, int minutes, int repeatType, String days) {
        AlarmInfo info = new AlarmInfo();
        info.hour = hour;
        info.minutes = minutes;
        info.repeatType = repeatType;
        info.repeatDays = days;
        return info;
    }

    private static AlarmInfo.CycleDay cycleDay(boolean enabled, int hour) {
        AlarmInfo.CycleDay day = new AlarmInfo.CycleDay();
        day.enabled = enabled;
        day.hour = hour;
        return day;
    }

    @Test
    public void oneOffRingsAtTheNextTimeOfDay() {
        long now = at(2026, 12, 31, 10, 0);
        // 11:00 is still ahead of 10:00, so the alarm rings the same day.
        assertEquals(at(2026, 12, 31, 11, 0), SchedulerAlarm.getNextAlarmTime(clock(11, 0, 0, ""), now));
        // Already past today: tomorrow, across the year end.
        assertEquals(at(2027, 1, 1, 7, 30), SchedulerAlarm.getNextAlarmTime(clock(7, 30, 0, ""), now));
    }

    @Test
    public void weeklyRingsOnTheNextListedDay() {
        AlarmInfo info = clock(7, 30, 1, "1,3");
        // 2026-12-15 is a Tuesday: next is Wednesday.
        assertEquals(at(2026, 12, 16, 7, 30), SchedulerAlarm.getNextAlarmTime(info, at(2026, 12, 15, 8, 0)));
        // Wednesday after the time: next Monday.
        assertEquals(at(2026, 12, 21, 7, 30), SchedulerAlarm.getNextAlarmTime(info, at(2026, 12, 16, 8, 0)));
        // The order of the days in the string does not matter: "3,1" still lists Monday first, and
        // a null context is accepted here.
        assertEquals("周一 周三", SchedulerAlarm.formatWeek(null, 1, "3,1"));
        assertEquals("工作日", SchedulerAlarm.formatWeek(null, 1, "1,2,3,4,5"));
    }

    @Test
    public void cycleRingsOnTheNextRingingDayOfTheCycle() {
        AlarmInfo info = new AlarmInfo();
        // type 1 selects the shift cycle: each list entry is one day of the cycle, counted from
        // startDate, with its own hour and its own enabled flag; with four entries, 12-14 is day 0
        // and 12-15 is day 1.
        info.type = 1;
        info.startDate = at(2026, 12, 14, 0, 0);
        info.setShiftAlarmList(Arrays.asList(cycleDay(true, 8), cycleDay(true, 20), cycleDay(false, 8), cycleDay(false, 8)));
        // Day 1 of the cycle, before 20:00.
        assertEquals(at(2026, 12, 15, 20, 0), SchedulerAlarm.getNextAlarmTime(info, at(2026, 12, 15, 9, 0)));
        // Days 2 and 3 are off: day 0 of the next round, 4 days after the start.
        assertEquals(at(2026, 12, 18, 8, 0), SchedulerAlarm.getNextAlarmTime(info, at(2026, 12, 16, 9, 0)));
        // Before the start the cycle counts backwards: 12-12 is day 2 (off), 12-13 day 3 (off).
        assertEquals(at(2026, 12, 14, 8, 0), SchedulerAlarm.getNextAlarmTime(info, at(2026, 12, 12, 9, 0)));
        info.setShiftAlarmList(Arrays.asList(cycleDay(false, 8), cycleDay(false, 8)));
        // When no day of the cycle is enabled, the result is 0 and not a time.
        assertEquals(0, SchedulerAlarm.getNextAlarmTime(info, at(2026, 12, 12, 9, 0)));
    }
}
