/*
 * Reads and writes bills through the shared database in CoreAppData: save and delete pass straight
 * to its row helpers, and getDayList turns a date into a millisecond range that getList queries.
 */
package com.lormelia.core.account.db;

import com.lormelia.core.CoreAppData;
import com.lormelia.core.account.model.FinancialInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Bill table. Reads never return null.
 */
public class DbFinancical {

    public static boolean save(FinancialInfo info) {
        return CoreAppData.saveRow(info);
    }

    public static boolean delete(int id) {
        return CoreAppData.deleteRow(FinancialInfo.class, id);
    }

    /**
     * The bills of the calendar day of a date, newest first.
     */
    public static List<FinancialInfo> getDayList(Date day) {
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long start = c.getTimeInMillis();
        // Adding a calendar day gives the next midnight even across a month end, e.g. 31 January
        // to 1 February.
        c.add(Calendar.DAY_OF_MONTH, 1);
        return getList(start, c.getTimeInMillis());
    }

    /**
     * The bills dated in [start, end) millis, newest first.
     */
    public static List<FinancialInfo> getList(long start, long end) {
        List<FinancialInfo> list = null;
        try {
            list = CoreAppData.db.selector(FinancialInfo.class).where("date", ">=", start).and("date", "<", end)
                    .orderBy("date", true).orderBy("id", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }
}
