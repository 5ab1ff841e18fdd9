package com.lormelia.core.module.astro;

import com.lormelia.core.ui.TitledActivity;

/** 星座运程 */
public class AstroActivity extends TitledActivity {
    public AstroActivity() {
        super("星座运程");
    }
}
