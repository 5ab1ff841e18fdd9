package com.lormelia.xcalendar.ui.reader;

import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xcalendar.R;

/**
 * Uses the shared content frame layout; initView adds nothing.
 */
public class ReaderActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
    }
}
