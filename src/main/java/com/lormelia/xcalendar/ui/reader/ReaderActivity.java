package com.lormelia.xcalendar.ui.reader;

import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xcalendar.R;

/**
 * Uses the shared content frame layout and hosts ReaderFragment in it.
 */
public class ReaderActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ReaderFragment()).commit();
    }
}
