/*
 * Fills the form from an existing NoteInfo or starts a blank one. The base class's date row edits
 * mDate, and save writes the title, the content and mDate's time through DbNotes.
 */
package com.lormelia.core.ui.remind;

import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbNotes;

import java.io.Serializable;

/**
 * Writes or edits a note (记事本); a new note belongs to the given day at the current time.
 */
public class NoteAddActivity extends RemindEditActivity {

    private NoteInfo mInfo;

    @Override
    protected void initForm(Serializable info) {
        mInfo = info instanceof NoteInfo ? (NoteInfo) info : new NoteInfo();
        setActionBarTitle(info == null ? "写记事" : "编辑记事");
        et_title.setHint("标题（可不填）");
        et_content.setHint("记点什么吧");
        show(et_content);
        if (info != null) {
            et_title.setText(mInfo.title);
            et_content.setText(mInfo.content);
            // An edited note moves mDate to its stored time before the date row is built from it.
            mDate.setTimeInMillis(mInfo.date);
        }
        initDateRow("日期");
    }

    @Override
    protected String save() {
        // Either field alone is enough; only both empty is refused.
        if (text(et_content).equals("") && text(et_title).equals("")) {
            return "请输入内容";
        }
        mInfo.title = text(et_title);
        mInfo.content = text(et_content);
        mInfo.date = mDate.getTimeInMillis();
        return DbNotes.save(mInfo) ? null : "保存失败";
    }

    @Override
    protected void delete() {
        DbNotes.delete(mInfo.id);
    }

    @Override
    protected int getRefreshType() {
        return RemindConstants.RemindType.Notes.getType();
    }
}
