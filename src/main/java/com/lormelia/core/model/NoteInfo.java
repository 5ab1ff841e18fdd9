package com.lormelia.core.model;

import com.dravovo.mdroid.model.BmobInfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A note (记事本). date is when it was written, in millis.
 */
@Table(name = "NoteInfo")
public class NoteInfo extends BmobInfo {
    @Column(name = "id", isId = true)
    public int id;

    @Column(name = "title")
    public String title;

    @Column(name = "content")
    public String content;

    @Column(name = "date")
    public long date;
}
