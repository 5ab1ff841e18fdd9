package com.lormelia.core.module.period;

import com.lormelia.core.ui.TitledActivity;

/** 女性经期 */
public class PeriodActivity extends TitledActivity {
    public PeriodActivity() {
        super("女性经期");
    }
}
