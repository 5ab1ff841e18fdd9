/*
 * Local store, using the xUtils database in AppData.db, for ShiftDataInfo rows, one per day, keyed
 * by userId, groupId, year/month/day and a date in milliseconds. createShiftDataInfo expands a
 * ShiftRange into daily rows by cycling its shift types over the dates, skipping holidays and
 * chosen weekdays, and saves them in one batch. The delete, update and query methods then select
 * rows by those same columns. Most methods catch their own exceptions and return a neutral value:
 * 0, false, an empty list or an empty ShiftDataInfo. groupId 0 is the group that createShiftData,
 * createDutyInfo and the four-argument getDayInfo use.
 */
package com.lormelia.xcalendar.shift;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.utils.CommonUtils;
import com.lormelia.xcalendar.AppData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 数据库类
 */
public class DbShiftData {

    /**
     * 保存一条记录,返回id
     */
    public static int save(ShiftDataInfo info) {
        // Returns the id that saveBindingId set on info, or 0 when the save reports false or
        // throws, so callers can treat 0 as failure.
        int id = 0;
        try {
            if (AppData.db.saveBindingId(info)) {
                id = info.id;
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return id;
    }

    /**
     * Saves all rows in one call and returns false if it throws; the result does not show how many
     * rows were written.
     */
    public static boolean saveList(List<ShiftDataInfo> list) {
        boolean done = false;
        try {
            AppData.db.save(list);
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return done;
    }

    /**
     * 根据id删除,返回执行成功或者失败
     */
    public static boolean delete(int id) {
        boolean isSuccess = false;
        try {
            // Returns true even if no row had that id, since only an exception turns the result
            // false.
            AppData.db.deleteById(ShiftDataInfo.class, id);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return isSuccess;
    }

    /**
     * 根据id查询数据
     */
    public static ShiftDataInfo getInfo(int id) {
        ShiftDataInfo info = null;
        try {
            info = AppData.db.findById(ShiftDataInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return info;
    }

    /**
     * 查询synType不为3的全部数据
     */
    public static List<ShiftDataInfo> getList() {
        List<ShiftDataInfo> list = null;
        try {
            // Rows with synType 3 are left out here, as in the month and day queries; orderBy with
            // true sorts by id descending.
            list = AppData.db.selector(ShiftDataInfo.class).where("synType", "!=", 3).orderBy("id", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (null == list) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Each range becomes group-0 rows and is saved as its own batch.
     */
    public static void createShiftData(List<ShiftRange> list) {
        for (ShiftRange item : list) {
            createShiftDataInfo(item, 0);
        }
    }

    public static void createShiftDataInfo(ShiftRange item, int groupId) {
        // A range missing either date is ignored and produces no rows.
        if (item == null || item.startDate == null || item.endDate == null || item.startDate.equals("") || item.endDate.equals("")) {
            return;
        }
        // The cycle of shift types. It must hold at least one entry whenever any day in the range
        // is enabled, since list.get(index) starts at 0.
        List<ShiftTypeInfo> list = item.getList();
        int index = 0;
        // Holidays are matched as yyyy-MM-dd strings against each day, and only when skipHoliday
        // is set. They are read for each year the range reaches.
        String[] holidayData = null;
        int holidayYear = 0;
        Date sDate = TimeUtils.getDate(item.startDate);
        Date eDate = TimeUtils.getDate(item.endDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(eDate);
        long endMillis = calendar.getTimeInMillis();
        calendar.setTime(sDate);
        long startMillis = calendar.getTimeInMillis();
        long millis = startMillis;
        List<ShiftDataInfo> dataList = new ArrayList<>();
        // Walks one calendar day at a time from start to end; the <= check keeps the end day.
        while (millis >= startMillis && millis <= endMillis) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this gives 0 (Sunday) to 6,
            // the index into getSkipValueList.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            millis = calendar.getTimeInMillis();
            boolean isEnable = true;
            // The holiday list is reloaded only when the year changes, so a range that crosses
            // into a new year loads it twice.
            if (item.skipHoliday && year != holidayYear) {
                holidayYear = year;
                holidayData = CommonUtils.getHolidayYear(AppData.getInstance(), 0, year);
            }
            if (item.skipHoliday && holidayData != null) {
                String currDate = TimeUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                for (int i = 0; i < holidayData.length; i++) {
                    String tmpDate = holidayData[i];
                    if (tmpDate.equals(currDate)) {
                        isEnable = false;
                        break;
                    }
                }
            }

            // A skipped day takes no slot in the cycle, so the next enabled day gets the type that
            // was due.
            if (item.skipWeek && item.getSkipValueList().get(dayOfWeek)) {
                isEnable = false;
            }

            // Example: the types are Day, Night and Rest (id -1), and Sundays are skipped. Mon
            // gets Day, Tue gets Night, Wed gets Rest, which makes no row but still uses its slot,
            // and Thu gets Day again. Sun is skipped and index stays put, so the cycle carries on
            // from where it stopped.
            if (isEnable) {
                ShiftTypeInfo typeInfo = list.get(index);
                if (typeInfo.id >= 0) {
                    ShiftDataInfo shiftDataInfo = new ShiftDataInfo();
                    shiftDataInfo.setUserId(item.getUserId());
                    shiftDataInfo.year = year;
                    shiftDataInfo.month = month;
                    shiftDataInfo.day = day;
                    shiftDataInfo.date = millis;
                    shiftDataInfo.groupId = groupId;
                    shiftDataInfo.typeName = typeInfo.name;
                    shiftDataInfo.color = typeInfo.color;
                    shiftDataInfo.theme = item.theme;
                    // rkey joins the range's own start and end strings, so every row from one
                    // range shares it.
                    shiftDataInfo.rkey = item.startDate + "-" + item.endDate;
                    dataList.add(shiftDataInfo);
                }
                index++;
            }

            calendar.add(Calendar.DATE, 1);
            millis = calendar.getTimeInMillis();

            // Wraps the cycle after each day, so index is always below list.size() when get is
            // called.
            if (index == list.size()) {
                index = 0;
            }
        }
        // Nothing is written for an empty result, so a range whose days are all skipped leaves the
        // table untouched.
        if (dataList.size() > 0) {
            DbShiftData.saveList(dataList);
        }
    }

    /**
     * 删除某个用户的数据
     */
    public static boolean deleteUserData(int userId, int groupId) {
        // Removes every row for the user in that group, across all dates.
        boolean done = false;
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("userId", "=", userId);
            builder.and("groupId", "=", groupId);
            AppData.db.delete(ShiftDataInfo.class, builder);
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return done;
    }

    public static boolean deleteGroupData(int groupId) {
        boolean done = false;
        // groupId 0 is refused and returns false, so this method never clears group-0 rows.
        if (groupId == 0) {
            return done;
        }
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("groupId", "=", groupId);
            AppData.db.delete(ShiftDataInfo.class, builder);
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return done;
    }

    /**
     * 删除某个用户的数据
     */
    public static boolean deleteUserData(Integer userId, int groupId, String startDate, String endDate) {
        // Like the two-argument form, but limited to rows whose date falls between the two parsed
        // days inclusive. The bounds use the same TimeUtils.getDate and Calendar conversion that
        // createShiftDataInfo used to fill date.
        boolean done = false;
        Calendar calendar = Calendar.getInstance();
        try {
            Date sDate = TimeUtils.getDate(startDate);
            Date eDate = TimeUtils.getDate(endDate);
            calendar.setTime(sDate);
            long startMillis = calendar.getTimeInMillis();
            calendar.setTime(eDate);
            long endMillis = calendar.getTimeInMillis();
            WhereBuilder builder = WhereBuilder.b();
            builder.and("userId", "=", userId);
            builder.and("groupId", "=", groupId);
            builder.and("date", ">=", startMillis);
            builder.and("date", "<=", endMillis);
            AppData.db.delete(ShiftDataInfo.class, builder);
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return done;
    }

    /**
     * 删除某个类型的数据
     */
    public static boolean deleteUserShiftType(Integer userId, String typeName) {
        // Only group-0 rows with that type name are removed.
        boolean done = false;
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("userId", "=", userId);
            builder.and("typeName", "=", typeName);
            builder.and("groupId", "==", 0);
            AppData.db.delete(ShiftDataInfo.class, builder);
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return done;
    }

    /**
     * 查询某月数据
     */
    public static List<ShiftDataInfo> getMonthList(int userId, int groupId, int year, int month) {
        // month is 1-based, matching the value that createShiftDataInfo stores; rows come in
        // ascending id order.
        List<ShiftDataInfo> list;
        try {
            list = AppData.db.selector(ShiftDataInfo.class)
                    .where("userId", "=", userId)
                    .and("groupId", "==", groupId)
                    .and("year", "==", year)
                    .and("month", "==", month)
                    .and("synType", "!=", 3)
                    .orderBy("id", false).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
            list = null;
        }
        if (null == list) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Never returns null. When no group-0 row matches, or the query throws, it returns a new empty
     * ShiftDataInfo, so callers must tell the two cases apart by its fields.
     */
    public static ShiftDataInfo getDayInfo(int userId, int year, int month, int day) {
        ShiftDataInfo dayInfo = null;
        try {
            dayInfo = AppData.db.selector(ShiftDataInfo.class)
                    .where("userId", "=", userId)
                    .and("groupId", "==", 0)
                    .and("year", "==", year)
                    .and("month", "==", month)
                    .and("day", "==", day)
                    .and("synType", "!=", 3)
                    .orderBy("id", true).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dayInfo == null) {
            dayInfo = new ShiftDataInfo();
        }
        return dayInfo;
    }

    /**
     * Same lookup as above, but for any group.
     */
    public static ShiftDataInfo getDayInfo(int userId, int groupId, int year, int month, int day) {
        ShiftDataInfo dayInfo = null;
        try {
            dayInfo = AppData.db.selector(ShiftDataInfo.class)
                    .where("userId", "=", userId)
                    .and("groupId", "==", groupId)
                    .and("year", "==", year)
                    .and("month", "==", month)
                    .and("day", "==", day)
                    .and("synType", "!=", 3)
                    .orderBy("id", true).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dayInfo == null) {
            dayInfo = new ShiftDataInfo();
        }
        return dayInfo;
    }

    /**
     * Rows are found by the type's oldName and given the new name and colour, so past rows follow
     * an edited type; rows with other names are untouched.
     */
    public static boolean updateShiftType(int userId, ShiftTypeInfo mShiftTypeInfo) {
        boolean done = false;
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("typeName", "=", mShiftTypeInfo.oldName);
            builder.and("userId", "=", userId);
            builder.and("groupId", "=", mShiftTypeInfo.groupId);
            KeyValue kv1 = new KeyValue("typeName", mShiftTypeInfo.name);
            KeyValue kv2 = new KeyValue("color", mShiftTypeInfo.color);
            AppData.db.update(ShiftDataInfo.class, builder, kv1, kv2);
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return done;
    }

    /**
     * info is changed in place: its userId and groupId are overwritten. The day's existing group-0
     * row is deleted before info is saved, so this path leaves one row per user per day. If the
     * delete fails it is only printed, and the save still runs.
     */
    public static void createDutyInfo(int userId, ShiftDataInfo info) {
        info.setUserId(userId);
        info.groupId = 0;
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("userId", "=", info.getUserId())
                    .and("groupId", "==", 0)
                    .and("year", "==", info.year)
                    .and("month", "==", info.month)
                    .and("day", "==", info.day);
            AppData.db.delete(ShiftDataInfo.class, builder);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        DbShiftData.save(info);
    }

    public static List<ShiftDataInfo> getDutyList(int userId) {
        List<ShiftDataInfo> list = null;
        try {
            // Returns only group-0 rows with a dutyType above 0, oldest date first.
            list = AppData.db.selector(ShiftDataInfo.class)
                    .where("userId", "=", userId)
                    .and("groupId", "==", 0)
                    .and("dutyType", ">", 0)
                    .orderBy("date", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (null == list) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Unlike getDutyList, this does not filter by groupId, and a year of 0 or less returns all
     * years.
     */
    public static List<ShiftDataInfo> getDutyListByYear(int userId, int year) {
        List<ShiftDataInfo> list = null;
        try {
            Selector selector = AppData.db.selector(ShiftDataInfo.class)
                    .where("userId", "=", userId)
                    .and("dutyType", ">", 0);
            if (year > 0) {
                selector.and("year", "=", year);
            }
            list = selector.orderBy("date", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (null == list) {
            list = new ArrayList<>();
        }
        return list;
    }
}
