/*
 * Shows a static help page whose content comes from the activity_help layout, with only the title
 * and back icon set in code.
 */
package com.lormelia.xcalendar.ui.activity;

import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xcalendar.R;

/**
 * 帮助页面
 */
public class HelpActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
        setActionBarTitle(getString(R.string.module_help));
        showLeftIcon();
    }
}
