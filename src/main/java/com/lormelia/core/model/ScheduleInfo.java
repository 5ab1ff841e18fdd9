package com.lormelia.core.model;

import com.dravovo.mdroid.model.BmobInfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A todo (待办). date is midnight of its day in millis.
 */
@Table(name = "ScheduleInfo")
public class ScheduleInfo extends BmobInfo {
    @Column(name = "id", isId = true)
    public int id;

    @Column(name = "title")
    public String title;

    @Column(name = "content")
    public String content;

    @Column(name = "date")
    public long date;

    @Column(name = "finished")
    public boolean finished;
}
