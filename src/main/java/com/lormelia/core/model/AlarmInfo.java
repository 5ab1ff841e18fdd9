package com.lormelia.core.model;

import com.dravovo.mdroid.model.BmobInfo;
import com.google.gson.reflect.TypeToken;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.remind.SchedulerAlarm;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An alarm. Type 0 rings at hour:minutes once (repeatType 0) or on the week days listed in
 * repeatDays (repeatType 1, "1,3,5" with 1 Monday … 7 Sunday). Any other type is a cycle alarm:
 * shiftAlarms holds one CycleDay per day of an N-day cycle that starts on startDate. time is the
 * next ring time in millis, set by schedule().
 */
@Table(name = "AlarmInfo")
public class AlarmInfo extends BmobInfo {
    @Column(name = "id", isId = true)
    public int id;

    @Column(name = "title")
    public String title;

    @Column(name = "type")
    public int type;

    @Column(name = "hour")
    public int hour;

    @Column(name = "minutes")
    public int minutes;

    @Column(name = "repeatType")
    public int repeatType;

    @Column(name = "repeatDays")
    public String repeatDays;

    @Column(name = "startDate")
    public long startDate;

    @Column(name = "shiftAlarms")
    public String shiftAlarms;

    @Column(name = "time")
    public long time;

    @Column(name = "enabled")
    public boolean enabled = true;

    /** 是否响闹钟: ring with sound, else only the notification. */
    @Column(name = "alarmEnabled")
    public boolean alarmEnabled = true;

    @Column(name = "ringPath")
    public String ringPath;

    @Column(name = "ringName")
    public String ringName;

    /**
     * One day of a cycle alarm: whether it rings that day, and when.
     */
    public static class CycleDay implements java.io.Serializable {
        public boolean enabled;
        public int hour;
        public int minutes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getHour() {
        return hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public String getRepeatDays() {
        return repeatDays;
    }

    public long getTime() {
        return time;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAlarmEnabled(boolean alarmEnabled) {
        this.alarmEnabled = alarmEnabled;
    }

    /**
     * The days of a cycle alarm; empty (never null) when there are none.
     */
    public List<CycleDay> getShiftAlarmList() {
        List<CycleDay> list = null;
        if (shiftAlarms != null && !shiftAlarms.equals("")) {
            list = CoreAppData.getGson().fromJson(shiftAlarms, new TypeToken<List<CycleDay>>() {
            }.getType());
        }
        return list == null ? new ArrayList<>() : list;
    }

    public void setShiftAlarmList(List<CycleDay> list) {
        shiftAlarms = CoreAppData.getGson().toJson(list);
    }

    /**
     * Works out the next ring time, stores the alarm and registers it with the system.
     */
    public void schedule() {
        SchedulerAlarm.schedule(CoreAppData.getInstance(), this);
    }

    /**
     * Takes the alarm off the system and stores its switch state.
     */
    public void cancel() {
        SchedulerAlarm.cancel(CoreAppData.getInstance(), this, true);
    }

    /**
     * Takes the alarm off the system before its row is deleted; the id is kept.
     */
    public void delete() {
        SchedulerAlarm.cancel(CoreAppData.getInstance(), this, false);
    }
}
