/*
 * Reads and writes the NoteInfo table through CoreAppData. save and delete use the shared row
 * helpers, while reads filter and sort on the date column and return an empty list or 0 when the
 * query throws.
 */
package com.lormelia.core.remind.db;

import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.NoteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Note table.
 */
public class DbNotes {

    public static boolean save(NoteInfo info) {
        return CoreAppData.saveRow(info);
    }

    public static boolean delete(int id) {
        return CoreAppData.deleteRow(NoteInfo.class, id);
    }

    /**
     * Newest first; limit 0 or less returns all.
     */
    public static List<NoteInfo> getList(int limit) {
        // The range [0, Long.MAX_VALUE) covers every non-negative date.
        return getList(0, Long.MAX_VALUE, limit);
    }

    /**
     * Notes written in [start, end) millis, newest first.
     */
    public static List<NoteInfo> getList(long start, long end, int limit) {
        List<NoteInfo> list = null;
        try {
            // The true flag sorts dates descending, which puts the newest first.
            list = CoreAppData.db.selector(NoteInfo.class).where("date", ">=", start).and("date", "<", end)
                    .orderBy("date", true).limit(limit > 0 ? limit : Integer.MAX_VALUE).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

    public static int getCount() {
        try {
            return (int) CoreAppData.db.selector(NoteInfo.class).count();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
