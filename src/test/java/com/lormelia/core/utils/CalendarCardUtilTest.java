/*
 * Checks that CalendarCardUtil.getSchemes marks a month's days with holiday, workday and reminder
 * schemes. The test stores one schedule and one birthday in a fresh xUtils database, then reads
 * the schemes for October 2026 keyed as yyyyMMdd.
 */
package com.lormelia.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;


import com.haibin.calendarview.Calendar;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.remind.db.DbSchedule;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class CalendarCardUtilTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        x.Ext.init(mApp);
        // The database is set on CoreAppData so that DbSchedule and DbRemember write to the same
        // file that getSchemes reads.
        CoreAppData.db = x.getDb(new DbManager.DaoConfig().setDbName("scheme_test.db"));
    }

    /**
     * Fails unless the day carries exactly one scheme, then returns it.
     */
    private static Calendar.Scheme only(Map<String, Calendar> map, String key) {
        assertEquals(1, map.get(key).getSchemes().size());
        return map.get(key).getSchemes().get(0);
    }

    @Test
    public void restWorkAndReminderDaysAreMarked() {
        ScheduleInfo todo = new ScheduleInfo();
        todo.title = "体检";
        // The month argument is 1-based here: 10 produces the key 20261015.
        todo.date = CalendarCardUtil.getCurrentDate(2026, 10, 15).getTime();
        DbSchedule.save(todo);
        RememberInfo birthday = new RememberInfo();
        birthday.name = "妈妈";
        // A birthday without lunar mode recurs on the same solar date, giving 20261020 a type-2
        // mark just like the schedule.
        birthday.brithday = "1960-10-20";
        DbRemember.save(birthday);

        Map<String, Calendar> map = CalendarCardUtil.getSchemes(mApp, 2026, 10);

        Calendar.Scheme rest = only(map, "20261001");
        // A rest day carries type 0 with 休, and a working day carries 班.
        assertEquals(0, rest.getType());
        assertEquals("休", rest.getScheme());
        assertEquals("班", only(map, "20261010").getScheme());
        assertEquals(2, only(map, "20261015").getType());
        assertEquals(2, only(map, "20261020").getType());
        // An ordinary day carries no mark; days of other months are not in the map.
        assertNull(map.get("20261016"));
        assertFalse(map.containsKey("20260920"));
    }
}
