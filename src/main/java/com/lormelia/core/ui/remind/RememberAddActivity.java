/*
 * The record type, 0 or 1, is fixed on creation from mType. It then drives the title, the hint,
 * the date label and the refresh type. The date is kept as text in brithday, read with
 * TimeUtils.getDate and written back with TimeUtils.formatDate, together with the lunar flag.
 */
package com.lormelia.core.ui.remind;

import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants.RemindType;
import com.lormelia.core.remind.db.DbRemember;

import java.io.Serializable;

/**
 * Adds or edits a birthday (type Brithday, record type 0) or an anniversary (record type 1), on a
 * solar date or repeating on its lunar date.
 */
public class RememberAddActivity extends RemindEditActivity {

    private RememberInfo mInfo;

    @Override
    protected void initForm(Serializable info) {
        if (info instanceof RememberInfo) {
            mInfo = (RememberInfo) info;
        } else {
            mInfo = new RememberInfo();
            // Any mType other than Anniversary makes a birthday.
            mInfo.type = mType == RemindType.Anniversary.getType() ? 1 : 0;
        }
        boolean birthday = mInfo.type == 0;
        setActionBarTitle((info == null ? "添加" : "编辑") + (birthday ? "生日" : "纪念日"));
        et_title.setHint(birthday ? "姓名" : "纪念日名称");
        show(ck_lunar);
        if (info != null) {
            et_title.setText(mInfo.name);
            // A stored date that does not parse leaves mDate at its current value.
            if (TimeUtils.getDate(mInfo.brithday) != null) {
                mDate.setTime(TimeUtils.getDate(mInfo.brithday));
            }
            ck_lunar.setChecked(mInfo.lunar_mode);
        }
        initDateRow(birthday ? "生日" : "日期");
    }

    @Override
    protected String save() {
        if (text(et_title).equals("")) {
            return mInfo.type == 0 ? "请输入姓名" : "请输入纪念日名称";
        }
        mInfo.name = text(et_title);
        mInfo.brithday = TimeUtils.formatDate(mDate.getTime());
        mInfo.lunar_mode = ck_lunar.isChecked();
        return DbRemember.save(mInfo) ? null : "保存失败";
    }

    @Override
    protected void delete() {
        DbRemember.delete(mInfo.id);
    }

    @Override
    protected int getRefreshType() {
        // Follows the record's own type, not mType.
        return mInfo.type == 0 ? RemindType.Brithday.getType() : RemindType.Anniversary.getType();
    }
}
