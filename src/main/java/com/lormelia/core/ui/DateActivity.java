package com.lormelia.core.ui;

/** 日期计算 */
public class DateActivity extends TitledActivity {
    public DateActivity() {
        super("日期计算");
    }
}
