package com.lormelia.core.model;

import com.dravovo.mdroid.model.BmobInfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A birthday (type 0) or an anniversary (type 1). brithday is the solar date "yyyy-MM-dd"; with
 * lunar_mode it repeats on the lunar month and day of that date. The two distances are not stored:
 * the list screens set them from SchedulerRemember before sorting.
 */
@Table(name = "RememberInfo")
public class RememberInfo extends BmobInfo implements Comparable<RememberInfo> {
    @Column(name = "id", isId = true)
    public int id;

    @Column(name = "type")
    public int type;

    @Column(name = "name")
    public String name;

    @Column(name = "brithday")
    public String brithday;

    @Column(name = "lunar_mode")
    public boolean lunar_mode;

    private int dayDistance;
    private int yearDistance;

    public String getName() {
        return name;
    }

    public String getBrithday() {
        return brithday;
    }

    public boolean isLunar_mode() {
        return lunar_mode;
    }

    public int getDayDistance() {
        return dayDistance;
    }

    public void setDayDistance(int dayDistance) {
        this.dayDistance = dayDistance;
    }

    public int getYearDistance() {
        return yearDistance;
    }

    public void setYearDistance(int yearDistance) {
        this.yearDistance = yearDistance;
    }

    /**
     * The nearest coming day first.
     */
    @Override
    public int compareTo(RememberInfo o) {
        return Integer.compare(dayDistance, o.dayDistance);
    }
}
