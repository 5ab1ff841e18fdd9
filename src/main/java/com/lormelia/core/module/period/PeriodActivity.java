/*
 * Lets the user set the first day of the last period, the period length and the cycle length; it
 * saves them in preferences and lists the coming periods. The date picker only changes mStart.
 * save checks the inputs, writes all three values, redraws the list and posts a calendar refresh.
 * showNext and the static getState read the saved values, not the fields on screen, with 5 and 28
 * days as defaults.
 */
package com.lormelia.core.module.period;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.ui.BaseActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 女性经期 / 生理规律: the last period's first day, the period length and the cycle length, kept in
 * PrefsUtil; shows the next periods. The calendar's 生理期 card reads the same settings.
 */
public class PeriodActivity extends BaseActivity {

    public static final String KEY_START = "sp_period_start";
    public static final String KEY_DAYS = "sp_period_days";
    public static final String KEY_CYCLE = "sp_period_cycle";
    /**
     * Millis in a day, used to turn date differences into day counts.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @ViewInject(R.id.tv_period_start)
    private TextView tv_period_start;
    @ViewInject(R.id.et_period_days)
    private EditText et_period_days;
    @ViewInject(R.id.et_period_cycle)
    private EditText et_period_cycle;
    @ViewInject(R.id.btn_period_save)
    private Button btn_period_save;
    @ViewInject(R.id.tv_period_next)
    private TextView tv_period_next;

    /**
     * The start date picked on screen, "" until one is picked. Only save writes it to the
     * preference.
     */
    private String mStart;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_period;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("生理规律");
        mStart = PrefsUtil.getString(KEY_START);
        // The length fields are filled only once settings exist, so a first visit shows them
        // empty.
        if (!mStart.equals("")) {
            et_period_days.setText(PrefsUtil.getInt(KEY_DAYS, 5) + "");
            et_period_cycle.setText(PrefsUtil.getInt(KEY_CYCLE, 28) + "");
        }
        showStart();
        tv_period_start.setOnClickListener(v -> {
            PopupMenuDate popup = new PopupMenuDate(v, "上次经期开始", false, mStart);
            popup.setOnPopupWindowClickListener(obj -> {
                // The picker hands back a map whose "date" entry is the picked date string.
                mStart = (String) ((HashMap<String, Object>) obj).get("date");
                showStart();
            });
            popup.show();
        });
        btn_period_save.setBackgroundColor(CoreAppData.getThemeColor());
        btn_period_save.setOnClickListener(v -> save());
        showNext();
    }

    private void showStart() {
        tv_period_start.setText("上次经期开始    " + (mStart.equals("") ? "请选择" : mStart));
    }

    private void save() {
        String days = et_period_days.getText().toString().trim();
        String cycle = et_period_cycle.getText().toString().trim();
        // A start date is required, and the period must be at least one day and shorter than the
        // cycle. For example, 5 and 28 pass, while 28 and 28 fail.
        if (mStart.equals("")) {
            MToast.showShort(mContext, "请选择上次经期开始的日期");
        } else if (days.equals("") || cycle.equals("") || Integer.parseInt(days) < 1
                || Integer.parseInt(days) >= Integer.parseInt(cycle)) {
            MToast.showShort(mContext, "请输入经期天数和比它长的周期天数");
        } else {
            PrefsUtil.setString(KEY_START, mStart);
            PrefsUtil.setInt(KEY_DAYS, Integer.parseInt(days));
            PrefsUtil.setInt(KEY_CYCLE, Integer.parseInt(cycle));
            MToast.showShort(mContext, "已保存");
            showNext();
            // Posts a RefreshCalendarEvent so a calendar subscribed to it can redraw with the new
            // settings.
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
        }
    }

    /**
     * The next three periods from today on.
     */
    private void showNext() {
        if (PrefsUtil.getString(KEY_START).equals("")) {
            tv_period_next.setText("设置后显示下次经期");
            return;
        }
        int days = PrefsUtil.getInt(KEY_DAYS, 5);
        int cycle = PrefsUtil.getInt(KEY_CYCLE, 28);
        Date start = TimeUtils.getDate(PrefsUtil.getString(KEY_START));
        // Formatting drops the time and parsing back gives today's midnight.
        long today = TimeUtils.getDate(TimeUtils.formatDate(new Date())).getTime();
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        // Moves forward in whole cycles until the period's last day is today or later, so a period
        // still running today is kept. For example, with a start 10 days ago, 5 days and a 28-day
        // cycle, that period's last day was 6 days ago, so one step gives a period starting 18
        // days from today.
        while (c.getTimeInMillis() + (days - 1) * DAY < today) {
            c.add(Calendar.DAY_OF_MONTH, cycle);
        }
        String text = "接下来的经期：";
        for (int i = 0; i < 3; i++) {
            text += "\n" + TimeUtils.formatDate(c.getTime()) + " ~ ";
            // Steps to the period's last day, then by the rest of the cycle, for one full cycle
            // per round. With 5 and 28 that is +4 and then +24.
            c.add(Calendar.DAY_OF_MONTH, days - 1);
            text += TimeUtils.formatDate(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, cycle - days + 1);
        }
        tv_period_next.setText(text);
    }

    /**
     * The state of a day from the kept settings: 经期第N天 in a period, else the days to the next
     * one; null while none are set.
     */
    public static String getState(Date date) {
        String start = PrefsUtil.getString(KEY_START);
        if (start.equals("")) {
            return null;
        }
        int days = PrefsUtil.getInt(KEY_DAYS, 5);
        int cycle = PrefsUtil.getInt(KEY_CYCLE, 28);
        long day = TimeUtils.getDate(TimeUtils.formatDate(date)).getTime();
        // Days since the start are rounded, because the span between two local midnights can be an
        // hour off a whole day. floorMod keeps the position in 0..cycle-1 even for dates before
        // the start. For example, with 5 and 28: 30 days after gives pos 2 and 经期第3天; 10 days
        // after gives 18 days to the next period; 3 days before gives pos 25 and 3 days.
        int pos = (int) Math.floorMod(Math.round((day - TimeUtils.getDate(start).getTime()) / (double) DAY), (long) cycle);
        return pos < days ? "经期第" + (pos + 1) + "天" : "距下次经期还有" + (cycle - pos) + "天";
    }
}
