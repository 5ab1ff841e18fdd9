package com.lormelia.core.module.zodiac;

import com.lormelia.core.ui.TitledActivity;

/**
 * 命理测算. The extra isTools tells the tools list (更多工具) from the module's own entry.
 */
public class ZodiacActivity extends TitledActivity {
    public ZodiacActivity() {
        super("命理测算");
    }

    @Override
    protected void initView() {
        super.initView();
        if (getIntent().getBooleanExtra("isTools", false)) {
            setActionBarTitle("更多工具");
        }
    }
}
