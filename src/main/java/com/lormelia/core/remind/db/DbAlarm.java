package com.lormelia.core.remind.db;

import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.AlarmInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm table. Every call catches its own failure: reads then give empty results.
 */
public class DbAlarm {

    /**
     * Stores a new alarm (its id is bound back) or updates an existing one.
     */
    public static boolean save(AlarmInfo info) {
        return CoreAppData.saveRow(info);
    }

    public static AlarmInfo getInfo(int id) {
        try {
            return CoreAppData.db.findById(AlarmInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Alarms by time of day; limit 0 or less returns all.
     */
    public static List<AlarmInfo> getList(int limit) {
        List<AlarmInfo> list = null;
        try {
            list = CoreAppData.db.selector(AlarmInfo.class).orderBy("hour").orderBy("minutes")
                    .limit(limit > 0 ? limit : Integer.MAX_VALUE).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

    public static boolean delete(int id) {
        return CoreAppData.deleteRow(AlarmInfo.class, id);
    }
}
