/*
 * Pins getLunarString against four known dates: an ordinary day, a day inside a leap month, lunar
 * new year's day, and the day before the next new year.
 */
package com.dravovo.mdroid.widget.calendar;

import static org.junit.Assert.assertEquals;

import com.dravovo.mdroid.tools.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarUtilsTest {

    @Test
    public void lunarTextOfKnownDays() {
        LunarUtils lunar = new LunarUtils();
        assertEquals("农历癸卯年三月初八", lunar.getLunarString(TimeUtils.getDate("2023-04-27")));
        // 2023 has a leap second month starting on 03-22.
        assertEquals("农历癸卯年闰二月初四", lunar.getLunarString(TimeUtils.getDate("2023-03-25")));
        assertEquals("农历甲辰年正月初一", lunar.getLunarString(TimeUtils.getDate("2024-02-10")));
        // The day before new year still carries the old year's name, 甲辰, and not the next one.
        assertEquals("农历甲辰年腊月廿九", lunar.getLunarString(TimeUtils.getDate("2025-01-28")));
    }
}
