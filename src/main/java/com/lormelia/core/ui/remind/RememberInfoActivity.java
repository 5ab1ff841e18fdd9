/*
 * Shows one birthday or anniversary record passed in the intent: how many days remain until it
 * next comes round, the date that falls on, and the age or year count reached then, all worked out
 * by SchedulerRemember.next. The record is kept in mInfo and show() redraws every field from it.
 * The refresh event swaps in the stored copy with the same id, so changes saved in the add form
 * appear here.
 */
package com.lormelia.core.ui.remind;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.utils.PageUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * A birthday or anniversary (extras type, info): its date, when it comes round next and the age
 * or years it reaches then. 编辑 opens its form; the screen follows the stored record.
 */
public class RememberInfoActivity extends BaseActivity {

    @ViewInject(R.id.layout_top)
    private LinearLayout layout_top;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_next)
    private TextView tv_next;
    @ViewInject(R.id.tv_age)
    private TextView tv_age;

    /**
     * The type extra, handed on unchanged to the edit form; the record's own type field decides
     * the labels.
     */
    private int mType;
    private RememberInfo mInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_remember_info;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        mType = getIntent().getIntExtra("type", 0);
        mInfo = (RememberInfo) getIntent().getSerializableExtra("info");
        layout_top.setBackgroundColor(CoreAppData.getThemeColor());
        // The lambda reads mInfo when tapped, so after a refresh it opens the form on the updated
        // record.
        showRightButton("编辑", v -> PageUtils.goToAddRemind(mContext, mType, mInfo));
        show();
    }

    private void show() {
        boolean birthday = mInfo.type == 0;
        setActionBarTitle(birthday ? "生日" : "纪念日");
        tv_name.setText(mInfo.getName());
        Calendar today = Calendar.getInstance();
        // next[0] is the number of days until the next occurrence (0 on the day itself), and
        // next[1] is the age or year count it reaches.
        int[] next = SchedulerRemember.next(mInfo, today);
        tv_distance.setText(next[0] == 0 ? "今天" : next[0] + "天后");
        tv_date.setText((birthday ? "生日    " : "日期    ") + (mInfo.isLunar_mode()
                ? new LunarUtils().getLunarString(TimeUtils.getDate(mInfo.getBrithday()))
                : TimeUtils.formatDate(mInfo.getBrithday(), "yyyy年MM月dd日")));
        // Moves today forward by next[0] days to get the next date; next[0] = 12 gives the day 12
        // days from now.
        today.add(Calendar.DAY_OF_MONTH, next[0]);
        tv_next.setText("下一次    " + TimeUtils.formatDate(today.getTime(), "yyyy年MM月dd日 EEEE"));
        if (birthday) {
            // A count of 0 means the next occurrence is the birth date itself, shown as 出生.
            tv_age.setText(next[1] == 0 ? "出生" : next[1] + "岁生日");
        } else {
            tv_age.setText(next[1] + "周年");
        }
    }

    /**
     * After an edit the stored record is shown again; after a delete the screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(CommonEvent.RefreshCalendarEvent event) {
        for (RememberInfo info : DbRemember.getAll(-1)) {
            if (info.id == mInfo.id) {
                mInfo = info;
                show();
                // Returning here means finish() below is reached only when no stored record has
                // this id.
                return;
            }
        }
        finish();
    }
}
