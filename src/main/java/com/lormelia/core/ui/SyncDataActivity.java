/*
 * Starts a sync through SynUtil when the screen opens and when the button is pressed, but only for
 * a logged-in user. While SynUtil reports it is running, the button stays disabled. The
 * SyncComplateEvent handler runs on the main thread and re-enables the button once SynUtil no
 * longer runs. Each pass ends by reading the last sync time from preferences and counting the
 * local rows of five record tables.
 */
package com.lormelia.core.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * 同步数据: runs SynUtil on opening and on 立即同步, and shows the state, the last sync time and
 * the local record counts.
 */
public class SyncDataActivity extends BaseActivity {

    @ViewInject(R.id.layout_top)
    private LinearLayout layout_top;
    @ViewInject(R.id.tv_sync_state)
    private TextView tv_sync_state;
    @ViewInject(R.id.tv_sync_time)
    private TextView tv_sync_time;
    @ViewInject(R.id.tv_sync_count)
    private TextView tv_sync_count;
    @ViewInject(R.id.btn_sync)
    private Button btn_sync;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_sync;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("同步数据");
        layout_top.setBackgroundColor(CoreAppData.getThemeColor());
        btn_sync.setBackgroundColor(CoreAppData.getThemeColor());
        btn_sync.setOnClickListener(v -> sync());
        sync();
    }

    private void sync() {
        if (!CoreAppData.isLogin()) {
            tv_sync_state.setText("您还未登录");
            showInfo();
            return;
        }
        // synDataAll may finish at once or keep running, so the isRunning check right after it
        // decides which state is shown.
        SynUtil.synDataAll(mContext);
        if (SynUtil.isRunning()) {
            tv_sync_state.setText("正在同步…");
            btn_sync.setEnabled(false);
        } else {
            tv_sync_state.setText("同步完成");
        }
        showInfo();
    }

    private void showInfo() {
        String time = PrefsUtil.getString(SynUtil.KEY_SYN_TIME);
        // An empty stored value means no sync has happened yet.
        tv_sync_time.setText("上次同步：" + (time.equals("") ? "从未同步" : time));
        tv_sync_count.setText("待办 " + count(ScheduleInfo.class) + " 条\n记事 " + count(NoteInfo.class)
                + " 条\n生日和纪念日 " + count(RememberInfo.class) + " 条\n闹钟 " + count(AlarmInfo.class)
                + " 个\n账单 " + count(FinancialInfo.class) + " 笔");
    }

    /**
     * Any failure of the database query counts as zero, so the summary text is still built.
     */
    private static long count(Class<?> cls) {
        try {
            return CoreAppData.db.selector(cls).count();
        } catch (Exception e) {
            return 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncComplateEvent(MDroidEvent.SyncComplateEvent event) {
        // The event alone does not reset the button; it waits until SynUtil no longer reports
        // running, while the counts refresh on every event.
        if (!SynUtil.isRunning()) {
            tv_sync_state.setText("同步完成");
            btn_sync.setEnabled(true);
        }
        showInfo();
    }
}
