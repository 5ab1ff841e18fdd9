package com.lormelia.core.ui;

/** 单位换算 */
public class UnitActivity extends TitledActivity {
    public UnitActivity() {
        super("单位换算");
    }
}
