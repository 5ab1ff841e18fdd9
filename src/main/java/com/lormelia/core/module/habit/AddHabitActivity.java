package com.lormelia.core.module.habit;

import com.lormelia.core.ui.TitledActivity;

/** 添加习惯 */
public class AddHabitActivity extends TitledActivity {
    public AddHabitActivity() {
        super("添加习惯");
    }
}
