package com.lormelia.core.module.zodiac;

import com.lormelia.core.ui.TitledActivity;

/** 吉日查询 */
public class ZodiacLuckDayActivity extends TitledActivity {
    public ZodiacLuckDayActivity() {
        super("吉日查询");
    }
}
