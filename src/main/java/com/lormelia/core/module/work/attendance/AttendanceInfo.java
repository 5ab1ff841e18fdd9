package com.lormelia.core.module.work.attendance;

import com.dravovo.mdroid.model.BmobInfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An attendance record (记考勤) of the local database.
 */
@Table(name = "AttendanceInfo")
public class AttendanceInfo extends BmobInfo {
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "date")
    public long date;
    /** 0 上班打卡, 1 下班打卡. */
    @Column(name = "type")
    public int type;
}
