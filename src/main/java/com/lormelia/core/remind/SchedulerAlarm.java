package com.lormelia.core.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.remind.db.DbAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Alarm rules (when an alarm rings next) and their registration with AlarmManager. Each alarm
 * has one pending broadcast to AlarmReceiver, keyed by its id.
 */
public class SchedulerAlarm {

    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * The first ring time after now, or 0 when the alarm never rings (a cycle without a ringing
     * day). Once: the next hour:minutes. Weekly: the next listed week day at hour:minutes (no day
     * listed rings once). Cycle: the next day whose cycle entry rings, at that entry's time; day i
     * after startDate uses entry i mod N.
     */
    public static long getNextAlarmTime(AlarmInfo info, long now) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        if (info.type != 0) {
            List<AlarmInfo.CycleDay> cycle = info.getShiftAlarmList();
            if (cycle.isEmpty()) {
                return 0;
            }
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(info.startDate);
            for (int i = 0; i <= cycle.size(); i++) {
                int index = Math.floorMod(dayIndex(day) - dayIndex(start), cycle.size());
                AlarmInfo.CycleDay cycleDay = cycle.get(index);
                long time = at(day, cycleDay.hour, cycleDay.minutes);
                if (cycleDay.enabled && time > now) {
                    return time;
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            return 0;
        }
        List<Integer> days = getWeekDays(info.repeatDays);
        for (int i = 0; i <= 7; i++) {
            long time = at(day, info.hour, info.minutes);
            // Calendar numbers Sunday 1 … Saturday 7; here Monday is 1 and Sunday 7.
            int weekDay = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            boolean dayOk = info.repeatType != 1 || days.isEmpty() || days.contains(weekDay);
            if (dayOk && time > now) {
                return time;
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return 0;
    }

    /**
     * Sets the next ring time, stores the alarm and registers it; an alarm that is off or never
     * rings is only stored.
     */
    public static void schedule(Context context, AlarmInfo info) {
        info.time = getNextAlarmTime(info, System.currentTimeMillis());
        DbAlarm.save(info);
        if (!info.enabled || info.time == 0) {
            cancel(context, info, false);
            return;
        }
        setExact(context, info.time, getPendingIntent(context, info.id));
    }

    /**
     * Registers pi at time, exactly where the system allows it.
     */
    public static void setExact(Context context, long time, PendingIntent pi) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
            // Without the exact-alarm permission the system may deliver it a little late.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, time, pi);
        }
    }

    /**
     * Removes the registration; with save the alarm's current state is stored too.
     */
    public static void cancel(Context context, AlarmInfo info, boolean save) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(getPendingIntent(context, info.id));
        if (save) {
            DbAlarm.save(info);
        }
    }

    /**
     * 今天 / 明天 / 后天 for the next three days, else the date; "" when there is no time.
     */
    public static String formatDay(long time) {
        if (time <= 0) {
            return "";
        }
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        int distance = dayIndex(target) - dayIndex(Calendar.getInstance());
        if (distance == 0) {
            return "今天";
        } else if (distance == 1) {
            return "明天";
        } else if (distance == 2) {
            return "后天";
        }
        return (target.get(Calendar.MONTH) + 1) + "月" + target.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /**
     * The repeat text of a clock alarm: 只响一次, 每天, 工作日, 周末 or the listed days.
     */
    public static String formatWeek(Context context, int repeatType, String repeatDays) {
        List<Integer> days = getWeekDays(repeatDays);
        if (repeatType != 1 || days.isEmpty()) {
            return "只响一次";
        }
        if (days.size() == 7) {
            return "每天";
        }
        String text = "";
        for (int d : days) {
            text += (text.equals("") ? "" : " ") + WEEK[d - 1];
        }
        if (text.equals("周一 周二 周三 周四 周五")) {
            return "工作日";
        } else if (text.equals("周六 周日")) {
            return "周末";
        }
        return text;
    }

    /**
     * A clock alarm that is not weekly, or weekly without any day, rings once.
     */
    static boolean isOnce(AlarmInfo info) {
        return info.type == 0 && (info.repeatType != 1 || getWeekDays(info.repeatDays).isEmpty());
    }

    /**
     * Week days 1 (Monday) … 7 (Sunday) from "1,3,5", sorted, without repeats.
     */
    private static List<Integer> getWeekDays(String repeatDays) {
        List<Integer> days = new ArrayList<>();
        if (repeatDays != null) {
            for (int d = 1; d <= 7; d++) {
                if (("," + repeatDays.replace(" ", "") + ",").contains("," + d + ",")) {
                    days.add(d);
                }
            }
        }
        return days;
    }

    private static long at(Calendar day, int hour, int minutes) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minutes);
        return c.getTimeInMillis();
    }

    /**
     * Days since 1970-01-01 of the calendar's local date.
     */
    static int dayIndex(Calendar c) {
        long local = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        return (int) Math.floorDiv(local, 24L * 3600 * 1000);
    }

    private static PendingIntent getPendingIntent(Context context, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("id", id);
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
