/*
 * Records clock-in and clock-out times as AttendanceInfo rows and shows the current month's
 * punches as text. punch finds today's row of the given type (or makes a new one), stamps it with
 * the current time, saves it and redraws the month. showMonth walks each day of the month and
 * fills two slots from the rows whose day of month matches. Both read rows through getList, which
 * queries the core database by a millisecond range.
 */
package com.lormelia.core.module.work.attendance;

import android.widget.Button;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 记考勤: 上班打卡 and 下班打卡 keep today's times (AttendanceInfo rows of the core database, one
 * of each kind a day, a later tap moving it); the month's days are listed with their times.
 */
public class AttendanceActivity extends BaseActivity {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since Calendar numbers Sunday as 1.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * One day in milliseconds, used to turn a midnight into a day range or a month range.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @ViewInject(R.id.btn_attendance_on)
    private Button btn_attendance_on;
    @ViewInject(R.id.btn_attendance_off)
    private Button btn_attendance_off;
    @ViewInject(R.id.tv_attendance_month)
    private TextView tv_attendance_month;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_attendance;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("记考勤");
        btn_attendance_on.setBackgroundColor(CoreAppData.getThemeColor());
        btn_attendance_off.setBackgroundColor(CoreAppData.getThemeColor());
        btn_attendance_on.setOnClickListener(v -> punch(0));
        btn_attendance_off.setOnClickListener(v -> punch(1));
        showMonth();
    }

    private void punch(int type) {
        // Formatting now as a date and parsing it back gives today's midnight, the start of the
        // one-day range.
        long today = TimeUtils.getDate(TimeUtils.formatDate(new Date())).getTime();
        List<AttendanceInfo> list = getList(today, today + DAY);
        AttendanceInfo info = new AttendanceInfo();
        // Rows come ordered by date, so if several share the type the latest is reused and
        // updated; with none, the fresh record is inserted.
        for (AttendanceInfo row : list) {
            if (row.type == type) {
                info = row;
            }
        }
        info.type = type;
        info.date = System.currentTimeMillis();
        // The toast shows only when the save reports success; the month redraws either way.
        if (CoreAppData.saveRow(info)) {
            MToast.showShort(mContext, (type == 0 ? "上班打卡 " : "下班打卡 ") + TimeUtils.formatDate(info.date, "HH:mm"));
        }
        showMonth();
    }

    private void showMonth() {
        Calendar c = Calendar.getInstance();
        // Parses the first of the current month; e.g. a month of 30 days gives a query range of 30
        // * DAY from that midnight.
        c.setTime(TimeUtils.getDate(TimeUtils.formatDate(new Date(), "yyyy-MM-01")));
        int length = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<AttendanceInfo> list = getList(c.getTimeInMillis(), c.getTimeInMillis() + length * DAY);
        String text = TimeUtils.formatDate(c.getTime(), "yyyy年MM月") + "考勤";
        for (int day = 1; day <= length; day++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            String[] times = {"--:--", "--:--"};
            for (AttendanceInfo info : list) {
                // Matching on day of month alone is enough because the query was limited to this
                // month; a later row of the same type overwrites an earlier one in its slot.
                if (TimeUtils.formatDate(info.date, "d").equals(day + "")) {
                    // type indexes the two slots directly: 0 for 上班, 1 for 下班.
                    times[info.type] = TimeUtils.formatDate(info.date, "HH:mm");
                }
            }
            text += "\n" + TimeUtils.formatDate(c.getTime(), "MM-dd") + " " + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]
                    + "    上班 " + times[0] + "    下班 " + times[1];
        }
        tv_attendance_month.setText(text);
    }

    /**
     * The records in [start, end) millis.
     */
    private static List<AttendanceInfo> getList(long start, long end) {
        List<AttendanceInfo> list = null;
        try {
            list = CoreAppData.db.selector(AttendanceInfo.class).where("date", ">=", start).and("date", "<", end)
                    .orderBy("date").findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failures are printed and turned into an empty list, as is a null result, so callers can
        // iterate without checks.
        return list == null ? new ArrayList<>() : list;
    }
}
