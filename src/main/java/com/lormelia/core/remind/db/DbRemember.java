/*
 * Reads and writes RememberInfo rows. getAll fetches them, getList adds the next-occurrence
 * distances from SchedulerRemember, sorts and trims, and the count methods return 0 on failure.
 */
package com.lormelia.core.remind.db;

import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.SchedulerRemember;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Birthday (type 0) and anniversary (type 1) table.
 */
public class DbRemember {

    public static boolean save(RememberInfo info) {
        return CoreAppData.saveRow(info);
    }

    public static boolean delete(int id) {
        return CoreAppData.deleteRow(RememberInfo.class, id);
    }

    /**
     * Records of a type; with a limit above 0 only the ones coming round soonest. Each record has
     * its day and year distances set.
     */
    public static List<RememberInfo> getList(int type, int limit) {
        // getAll already turns a failed query into an empty list, so the loop below needs no null
        // check.
        List<RememberInfo> list = getAll(type);
        // A single Calendar is shared by the loop, so every record is measured from the same
        // today.
        Calendar today = Calendar.getInstance();
        for (RememberInfo info : list) {
            int[] next = SchedulerRemember.next(info, today);
            info.setDayDistance(next[0]);
            info.setYearDistance(next[1]);
        }
        // The sort uses RememberInfo's own ordering and must come after the distances are set.
        Collections.sort(list);
        // The sublist is copied so the result does not stay backed by the full list; e.g. 10
        // records with limit 3 gives a new list of the first 3.
        return limit > 0 && list.size() > limit ? new ArrayList<>(list.subList(0, limit)) : list;
    }

    /**
     * Every record of a type (-1 all types) in stored order.
     */
    public static List<RememberInfo> getAll(int type) {
        List<RememberInfo> list = null;
        try {
            org.xutils.db.Selector<RememberInfo> selector = CoreAppData.db.selector(RememberInfo.class);
            // A negative type skips the filter, which is how -1 returns every type.
            if (type >= 0) {
                selector.where("type", "=", type);
            }
            list = selector.orderBy("id").findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

    public static int getCount(int type) {
        try {
            return (int) CoreAppData.db.selector(RememberInfo.class).where("type", "=", type).count();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getCountAll() {
        try {
            return (int) CoreAppData.db.selector(RememberInfo.class).count();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
