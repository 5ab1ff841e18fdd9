package com.lormelia.core.module.bless;

import com.lormelia.core.ui.TitledActivity;

/** 节日祝福语 */
public class BlessActivity extends TitledActivity {
    public BlessActivity() {
        super("节日祝福语");
    }
}
