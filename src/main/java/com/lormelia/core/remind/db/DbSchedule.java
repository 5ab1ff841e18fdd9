/*
 * Reads and writes ScheduleInfo rows. The list queries sort by date and then id and return an
 * empty list when they fail, and the count returns 0 on failure.
 */
package com.lormelia.core.remind.db;

import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.ScheduleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Todo table.
 */
public class DbSchedule {

    public static boolean save(ScheduleInfo info) {
        return CoreAppData.saveRow(info);
    }

    public static boolean delete(int id) {
        return CoreAppData.deleteRow(ScheduleInfo.class, id);
    }

    /**
     * status 0 the unfinished todos, 1 the finished ones, any other all; by day. limit 0 or less
     * returns all.
     */
    public static List<ScheduleInfo> getList(int status, int limit) {
        List<ScheduleInfo> list = null;
        try {
            org.xutils.db.Selector<ScheduleInfo> selector = CoreAppData.db.selector(ScheduleInfo.class);
            // Only 0 and 1 add a filter; any other status leaves the query unfiltered.
            if (status == 0 || status == 1) {
                selector.where("finished", "=", status == 1);
            }
            list = selector.orderBy("date").orderBy("id").limit(limit > 0 ? limit : Integer.MAX_VALUE).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Todos whose day lies in [start, end) millis.
     */
    public static List<ScheduleInfo> getList(long start, long end) {
        List<ScheduleInfo> list = null;
        try {
            // The half-open range lets adjacent queries meet without overlap; e.g. one midnight to
            // the next selects exactly one day.
            list = CoreAppData.db.selector(ScheduleInfo.class).where("date", ">=", start).and("date", "<", end)
                    .orderBy("date").orderBy("id").findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 未完成的记录.
     */
    public static int getUnFinishedCount() {
        try {
            // This counts rows whose finished column is false, the same filter getList uses for
            // status 0.
            return (int) CoreAppData.db.selector(ScheduleInfo.class).where("finished", "=", false).count();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
