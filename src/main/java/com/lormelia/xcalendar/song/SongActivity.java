/*
 * Hosts ViewMainFragment inside the shared content_frame layout. The fragment is put in place when
 * initView runs, using a replace transaction so only one fragment sits in the frame.
 */
package com.lormelia.xcalendar.song;

import androidx.fragment.app.FragmentManager;

import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xcalendar.R;

public class SongActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    @Override
    protected void initView() {
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, new ViewMainFragment()).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }
}
