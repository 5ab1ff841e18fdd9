/*
 * An activity shell whose layout is a single content frame; initView places a new
 * ShiftCalendarFragment in it with replace, so any fragment already there is swapped out.
 */
package com.lormelia.xcalendar.shift;

import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.xcalendar.R;

public class ShiftMainActivity extends MBaseActivity {
    @Override
    protected void initView() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, new ShiftCalendarFragment())
                .commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }
}
