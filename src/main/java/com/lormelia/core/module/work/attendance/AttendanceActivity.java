package com.lormelia.core.module.work.attendance;

import com.lormelia.core.ui.TitledActivity;

/** 记考勤 */
public class AttendanceActivity extends TitledActivity {
    public AttendanceActivity() {
        super("记考勤");
    }
}
