package com.lormelia.core.ui.remind;

import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbSchedule;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Adds or edits a todo (待办) on a day.
 */
public class TodoAddActivity extends RemindEditActivity {

    private ScheduleInfo mInfo;

    @Override
    protected void initForm(Serializable info) {
        mInfo = info instanceof ScheduleInfo ? (ScheduleInfo) info : new ScheduleInfo();
        setActionBarTitle(info == null ? "添加待办" : "编辑待办");
        et_title.setHint("待办事项");
        et_content.setHint("备注");
        show(et_content);
        if (info != null) {
            et_title.setText(mInfo.title);
            et_content.setText(mInfo.content);
            mDate.setTimeInMillis(mInfo.date);
            ck_finished.setChecked(mInfo.finished);
            // The finished box is offered only when editing.
            show(ck_finished);
        }
        // Called after mDate is set, so the date row shows the record's day.
        initDateRow("日期");
    }

    @Override
    protected String save() {
        if (text(et_title).equals("")) {
            return "请输入待办事项";
        }
        mInfo.title = text(et_title);
        mInfo.content = text(et_content);
        // A clone, so mDate keeps its time of day while the stored date becomes midnight; 14:37
        // becomes 00:00:00.000.
        Calendar day = (Calendar) mDate.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        mInfo.date = day.getTimeInMillis();
        mInfo.finished = ck_finished.isChecked();
        // DbSchedule.save's boolean result picks between no message and 保存失败.
        return DbSchedule.save(mInfo) ? null : "保存失败";
    }

    @Override
    protected void delete() {
        DbSchedule.delete(mInfo.id);
    }

    @Override
    protected int getRefreshType() {
        return RemindConstants.RemindType.Todo.getType();
    }
}
