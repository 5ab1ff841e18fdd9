package com.lormelia.core.ui;

import com.lormelia.core.R;

/**
 * A screen in its plainest form: the title bar with the screen's name and the back icon.
 */
public abstract class TitledActivity extends BaseActivity {

    private final String mTitle;

    protected TitledActivity(String title) {
        mTitle = title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_titled;
    }

    @Override
    protected void initView() {
        setActionBarTitle(mTitle);
        showLeftIcon();
    }
}
