/*
 * Describes one shift type, stored in the "ShiftTypeInfo" table through the xUtils annotations;
 * id, oldName and count have no @Column. equals and hashCode use only name, so list lookups such
 * as remove(Object) treat two entries with the same name as the same entry, whatever their color
 * or times.
 */
package com.lormelia.xcalendar.shift;

import com.dravovo.mdroid.model.BmobInfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ShiftTypeInfo")
public class ShiftTypeInfo extends BmobInfo {
    public int id;
    @Column(name = "typeId")
    public int typeId;
    @Column(name = "groupId")
    public int groupId;
    @Column(name = "name")
    public String name;
    @Column(name = "color")
    public int color;
    @Column(name = "startHour")
    public int startHour;
    @Column(name = "startMinute")
    public int startMinute;
    @Column(name = "endHour")
    public int endHour;
    @Column(name = "endMinute")
    public int endMinute;
    //记录旧名称用于本地修改
    public String oldName;
    public int count;

    public ShiftTypeInfo() {
    }

    public ShiftTypeInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public ShiftTypeInfo(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public ShiftTypeInfo(String name, int color, int startHour, int startMinute, int endHour, int endMinute) {
        this.name = name;
        this.color = color;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    @Override
    public boolean equals(Object obj) {
        ShiftTypeInfo mInfo = (ShiftTypeInfo) obj;
        // Two entries with the same name but different colors or times compare as equal.
        return name.equals(mInfo.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
