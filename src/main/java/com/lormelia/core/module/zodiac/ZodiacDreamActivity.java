package com.lormelia.core.module.zodiac;

import com.lormelia.core.ui.TitledActivity;

/** 周公解梦 */
public class ZodiacDreamActivity extends TitledActivity {
    public ZodiacDreamActivity() {
        super("周公解梦");
    }
}
