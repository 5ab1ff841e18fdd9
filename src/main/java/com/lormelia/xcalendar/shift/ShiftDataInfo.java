/*
 * A local database row, mapped through xUtils annotations, for one day's shift: year, month and
 * day as separate fields plus the date in milliseconds, the shift's type name and colour, a theme,
 * a dutyType and the owning user.
 */
package com.lormelia.xcalendar.shift;

import com.dravovo.mdroid.model.BmobInfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ShiftDataInfo")
public class ShiftDataInfo extends BmobInfo {
    @Column(name = "id", isId = true)
    public int id;

    @Column(name = "groupId")
    public int groupId;

    @Column(name = "typeId")
    public String typeId;

    @Column(name = "typeName")
    public String typeName;

    @Column(name = "date")
    public long date;

    @Column(name = "txt")
    public String txt;

    /**
     * Set to 1 by the calendar's long-press menu for a one-day change; the calendar marks any
     * value above zero as "1".
     */
    @Column(name = "dutyType")
    public int dutyType;

    @Column(name = "teamName")
    public String teamName;

    @Column(name = "day")
    public int day;

    @Column(name = "month")
    public int month;

    @Column(name = "year")
    public int year;

    /**
     * Passed to the calendar mark as its obj; a long-press change keeps the day's existing theme.
     */
    @Column(name = "theme")
    public int theme;

    @Column(name = "color")
    public int color;

    @Column(name = "rkey")
    public String rkey;
}
