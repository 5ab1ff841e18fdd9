/*
 * The switch state is kept in PrefsUtil under JustTimeReceiver.KEY, and each change stores it
 * before calling show. When the switch is on, show schedules the next announcement and prints its
 * time; when it is off, show cancels it. Opening the screen also calls show, so a switch that is
 * already on schedules again.
 */
package com.lormelia.core.ui;

import android.widget.Switch;
import android.widget.TextView;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.R;
import com.lormelia.core.remind.JustTimeReceiver;

import org.xutils.view.annotation.ViewInject;

/**
 * 整点报时: a kept switch; on, JustTimeReceiver tells each full hour from the next one on; off
 * cancels it.
 */
public class JustTimeActivity extends BaseActivity {

    @ViewInject(R.id.sw_just_time)
    private Switch sw_just_time;
    @ViewInject(R.id.tv_just_time_next)
    private TextView tv_just_time_next;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_just_time;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("整点报时");
        sw_just_time.setChecked(PrefsUtil.getBoolean(JustTimeReceiver.KEY));
        show();
        sw_just_time.setOnCheckedChangeListener((b, checked) -> {
            PrefsUtil.setBoolean(JustTimeReceiver.KEY, checked);
            show();
        });
    }

    private void show() {
        if (sw_just_time.isChecked()) {
            // The time returned by schedule is shown as hours and minutes.
            tv_just_time_next.setText("下次报时：" + TimeUtils.formatDate(JustTimeReceiver.schedule(mContext), "HH:mm"));
        } else {
            JustTimeReceiver.cancel(mContext);
            tv_just_time_next.setText("整点报时已关闭");
        }
    }
}
