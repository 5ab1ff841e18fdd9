/*
 * Builds the calendar's daily card feed and the marks of the month grid. Each loadCard method
 * fetches a day's data from the reminder tables, preferences, weather, the period settings or the
 * almanac database. It hands that data to addCard, which appends a CardInfo of a fixed view type
 * only when the data is non-null, so the order of calls sets the order of the cards. getSchemes
 * merges holiday marks and reminder dots into one map, one entry per day, through getDay. Each
 * almanac read opens huangli.db through openHuangli and closes it before returning.
 */
package com.lormelia.core.utils;

/*
 * The almanac database, shipped as assets/db/huangli.zip and extracted by SplashActivity to
 * <dataDir>/databases/huangli.db. One row per day (2024-2030):
 *
 *   CREATE TABLE huangli (
 *       date TEXT PRIMARY KEY,  -- yyyy-MM-dd
 *       ganzhi TEXT,            -- 日干支, e.g. 甲子
 *       yi TEXT,                -- 宜, items separated by spaces
 *       ji TEXT,                -- 忌, items separated by spaces
 *       chong TEXT,             -- 冲煞, e.g. 冲马 煞南
 *       jishen TEXT,            -- 吉神宜趋
 *       xiongshen TEXT,         -- 凶神宜忌
 *       huangdao INTEGER        -- 1 黄道日, 0 黑道日
 *   );
 *
 * getHuangli(Context, Date) reads the row of a day.
 */

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.SDCardUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ZipUtils;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.adapter.CardAdapter;
import com.lormelia.core.model.CardInfo;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.period.PeriodActivity;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loaders of the calendar card feed (each adds its card when its switch is on and it has something
 * to show for the day) and the month's scheme marks.
 */
public class CalendarCardUtil {

    /** Scheme colours: rest day, make-up work day, reminder dot. */
    public static final int COLOR_REST = 0xffe8554e;
    public static final int COLOR_WORK = 0xff03ce90;
    public static final int COLOR_TASK = 0xff5d9eff;

    /**
     * Marks of a month, keyed yyyyMMdd: type 0 "休" / "班" on statutory rest and make-up work days,
     * type 2 a dot on days with a todo, a note or a birthday/anniversary.
     */
    public static Map<String, com.haibin.calendarview.Calendar> getSchemes(Context context, int year, int month) {
        // Holds one Calendar per marked day; days without marks are absent.
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        // Month 3 gives the prefix yyyy-03-, so only that month's entries in the yyyy-MM-dd lists
        // match.
        String prefix = String.format("%04d-%02d-", year, month);
        // Kind 0 reads the year's rest days and kind 1 its make-up work days; a null list adds
        // nothing.
        for (int kind = 0; kind < 2; kind++) {
            String[] days = CommonUtils.getHolidayYear(context, kind, year);
            for (int i = 0; days != null && i < days.length; i++) {
                if (days[i].startsWith(prefix)) {
                    // substring(8) is the two-digit day after yyyy-MM-, so 07 becomes 7.
                    int day = Integer.parseInt(days[i].substring(8));
                    getDay(map, year, month, day).addScheme(kind == 0
                            ? new com.haibin.calendarview.Calendar.Scheme(0, COLOR_REST, "休", "")
                            : new com.haibin.calendarview.Calendar.Scheme(0, COLOR_WORK, "班", ""));
                }
            }
        }
        Calendar c = Calendar.getInstance();
        // c starts at midnight on the 1st; after the add it is midnight on the next month's 1st,
        // the end of both queries.
        c.setTime(getCurrentDate(year, month, 1));
        int length = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        long start = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        // Indexed by day of month, 1 to length; slot 0 is never set.
        boolean[] task = new boolean[length + 1];
        for (ScheduleInfo info : DbSchedule.getList(start, c.getTimeInMillis())) {
            task[dayOfMonth(info.date)] = true;
        }
        for (NoteInfo info : DbNotes.getList(start, c.getTimeInMillis(), 0)) {
            task[dayOfMonth(info.date)] = true;
        }
        // Loaded once, then tested against each day.
        List<RememberInfo> remembers = DbRemember.getAll(-1);
        for (int day = 1; day <= length; day++) {
            for (int i = 0; !task[day] && i < remembers.size(); i++) {
                task[day] = SchedulerRemember.next(remembers.get(i), toCalendar(year, month, day))[0] == 0;
            }
            if (task[day]) {
                // Type 2 with empty text draws the dot; it can share a day with a 休 or 班 mark,
                // because getDay returns the existing entry.
                getDay(map, year, month, day).addScheme(new com.haibin.calendarview.Calendar.Scheme(2, COLOR_TASK, "", ""));
            }
        }
        return map;
    }

    /**
     * Midnight of a day; month 1-12.
     */
    public static Date getCurrentDate(int year, int month, int day) {
        return toCalendar(year, month, day).getTime();
    }

    public static void loadCardSchedule(Context context, CardAdapter adapter, Date date) {
        List<ScheduleInfo> list = DbSchedule.getList(dayStart(date), dayStart(date) + DAY);
        addCard(adapter, 1, list.isEmpty() ? null : list);
    }

    public static void loadCardMemoday(Context context, CardAdapter adapter, Date date) {
        List<RememberInfo> list = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        for (RememberInfo info : DbRemember.getAll(-1)) {
            // next() is asked from the viewed day, so a record counts when it falls on that day in
            // any year.
            int[] next = SchedulerRemember.next(info, day);
            if (next[0] == 0) {
                // The distances are written onto the record for the card to show; zero days,
                // because it falls on this day.
                info.setDayDistance(0);
                info.setYearDistance(next[1]);
                list.add(info);
            }
        }
        addCard(adapter, 5, list.isEmpty() ? null : list);
    }

    public static void loadCardNote(Context context, CardAdapter adapter, Date date) {
        List<NoteInfo> list = DbNotes.getList(dayStart(date), dayStart(date) + DAY, 0);
        addCard(adapter, 7, list.isEmpty() ? null : list);
    }

    public static void loadCardWallet(Context context, CardAdapter adapter, Date date) {
        if (PrefsUtil.getBoolean("sp_card_wallet", true)) {
            List<FinancialInfo> list = DbFinancical.getDayList(date);
            // A null list from getDayList is treated like an empty one.
            addCard(adapter, 9, list == null || list.isEmpty() ? null : list);
        }
    }

    /**
     * The period card: the day's state from the 生理规律 settings, none while they are unset.
     */
    public static void loadCardPeroid(Context context, CardAdapter adapter, Date date) {
        // A null state from getState adds no card.
        addCard(adapter, 16, PeriodActivity.getState(date));
    }

    /**
     * The almanac card: the day's row of huangli.db with its lunar date.
     */
    public static void loadCardZodiac(Activity activity, Context context, CardAdapter adapter, Date date, com.haibin.calendarview.Calendar calendar) {
        Map<String, String> row = getHuangli(context, date);
        if (row != null) {
            // The lunar date is put into the row map under the key lunar for the card.
            row.put("lunar", new LunarUtils().getLunarString(date));
            addCard(adapter, 2, row);
        }
    }

    /**
     * Today's weather of the current city, once it has been fetched.
     */
    public static void loadCardWeather(Context context, CardAdapter adapter, boolean isToday) {
        CityInfo city = WeatherUtils.getCurrentCity();
        // The card shows only when the day is today, the switch is on, a city is set and its
        // weather is loaded.
        if (isToday && PrefsUtil.getBoolean("sp_card_weather", true) && city != null && city.getWeatherInfo() != null) {
            addCard(adapter, 4, city);
        }
    }

    public static void loadCardAstro(Context context, CardAdapter adapter, Date date, boolean isToday) {
        if (PrefsUtil.getBoolean("sp_card_astro", true)) {
            addCard(adapter, 3, date);
        }
    }

    public static void loadCardCeSuan(Context context, CardAdapter adapter, boolean isToday) {
        if (PrefsUtil.getBoolean("sp_card_cesuan", true)) {
            // An empty string is non-null, so the card is added whenever its switch is on.
            addCard(adapter, 34, "");
        }
    }

    public static void loadCardYunshi(Context context, CardAdapter adapter, Date date) {
        if (PrefsUtil.getBoolean("sp_card_yunshi", true)) {
            addCard(adapter, 40, date);
        }
    }

    public static void loadCardShichenYiji(Context context, CardAdapter adapter, Date date) {
        Map<String, String> row = getHuangli(context, date);
        if (PrefsUtil.getBoolean("sp_card_shichenyiji", true) && row != null) {
            addCard(adapter, 39, row);
        }
    }

    /**
     * Today's 喜神 and 财神 directions, from the day stem.
     */
    public static void loadCardLuckDay(Context context, CardAdapter adapter) {
        // This is always today's row, whatever day the feed shows.
        Map<String, String> row = getHuangli(context, new Date());
        if (PrefsUtil.getBoolean("sp_card_luckday", true) && row != null) {
            addCard(adapter, 38, row);
        }
    }

    /**
     * The next three 黄道吉日 after today.
     */
    public static void loadCardHdx(Context context, CardAdapter adapter) {
        if (!PrefsUtil.getBoolean("sp_card_huangdaxian", true)) {
            return;
        }
        List<String> days = new ArrayList<>();
        SQLiteDatabase db = openHuangli(context);
        if (db != null) {
            // date is compared as text; yyyy-MM-dd strings sort in date order, so this yields the
            // next three huangdao days after today.
            Cursor cursor = db.rawQuery("SELECT date, yi FROM huangli WHERE date > ? AND huangdao = 1 ORDER BY date LIMIT 3",
                    new String[]{TimeUtils.formatDate(new Date())});
            while (cursor.moveToNext()) {
                days.add(cursor.getString(0) + "  宜" + cursor.getString(1));
            }
            cursor.close();
            // Both are closed here, because openHuangli returns a new handle on each call.
            db.close();
        }
        addCard(adapter, 41, days.isEmpty() ? null : days);
    }

    public static void loadCardImage(Context context, CardAdapter adapter, Date date, boolean isToday) {
        if (PrefsUtil.getBoolean("sp_card_images", true)) {
            addCard(adapter, 14, date);
        }
    }

    public static void loadCardEnglish(Context context, CardAdapter adapter, Date date, boolean isToday) {
        if (PrefsUtil.getBoolean("sp_card_english", true)) {
            addCard(adapter, 8, date);
        }
    }

    public static void loadCardCarLimit(Context context, CardAdapter adapter) {
        if (PrefsUtil.getBoolean("sp_card_carlimit", true)) {
            addCard(adapter, 43, new Date());
        }
    }

    /**
     * The coming statutory holidays.
     */
    public static void loadCardHoliday(Context context, CardAdapter adapter) {
        if (PrefsUtil.getBoolean("sp_card_holiday", true)) {
            List<String[]> list = CommonUtils.getHolidayList(context, TimeUtils.formatDate(new Date()));
            // An empty list adds no card.
            addCard(adapter, 42, list.isEmpty() ? null : list);
        }
    }

    /**
     * The huangli.db row of a day (column name to text), or null when the day is not in it.
     */
    public static Map<String, String> getHuangli(Context context, Date date) {
        SQLiteDatabase db = openHuangli(context);
        if (db == null) {
            return null;
        }
        Map<String, String> row = null;
        Cursor cursor = db.rawQuery("SELECT * FROM huangli WHERE date = ?", new String[]{TimeUtils.formatDate(date)});
        // date is the primary key, so at most one row matches.
        if (cursor.moveToFirst()) {
            row = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Every column is read as a string, so huangdao arrives as the text 1 or 0.
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
        }
        cursor.close();
        db.close();
        return row;
    }

    /**
     * Opens huangli.db read-only, extracting it from the assets first when a start skipped the
     * splash screen; null when it cannot be had.
     */
    public static SQLiteDatabase openHuangli(Context context) {
        String dir = context.getApplicationInfo().dataDir + "/databases";
        File file = new File(dir, "huangli.db");
        try {
            // An existing file is opened as it is; otherwise the zip is copied from the assets and
            // unpacked into the databases directory.
            if (!file.exists()) {
                new File(dir).mkdirs();
                SDCardUtils.copyFromAssetsToSdcard(context, true, "db/huangli.zip", dir + "/huangli.zip");
                ZipUtils.UnZipFolder(dir + "/huangli.zip", dir);
            }
            return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 86,400,000 ms; the day windows run from midnight to midnight + DAY.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private static void addCard(CardAdapter adapter, int type, Object data) {
        // Null data means there is nothing to show for the day, so no card is added.
        if (data != null) {
            CardInfo card = new CardInfo();
            card.setViewType(type);
            card.setData(data);
            adapter.addData(card);
        }
    }

    private static com.haibin.calendarview.Calendar getDay(Map<String, com.haibin.calendarview.Calendar> map, int year, int month, int day) {
        com.haibin.calendarview.Calendar c = new com.haibin.calendarview.Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        // Keyed by the calendar's string form, so repeated marks on one day land on one object.
        if (!map.containsKey(c.toString())) {
            map.put(c.toString(), c);
        }
        return map.get(c.toString());
    }

    private static Calendar toCalendar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is midnight; months here run 1-12 while
        // Calendar's are 0-based, hence month - 1.
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    private static long dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Rebuilt from year, month and day to drop the time of day.
        return toCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
    }

    private static int dayOfMonth(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Used as the index into getSchemes' task array.
        return c.get(Calendar.DAY_OF_MONTH);
    }
}
