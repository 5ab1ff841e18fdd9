/*
 * Keeps three picked dates as formatted strings in mDates (start, end, base), each set to today on
 * opening and replaced through a date popup on its row. Every pick refreshes the day count from
 * the first two. The add and subtract buttons apply the typed number of days to the third.
 * TimeUtils both formats and parses these strings, so the stored form is whatever
 * TimeUtils.formatDate produces.
 */
package com.lormelia.core.ui;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;

/**
 * 日期计算: the days between two picked dates, and a date plus or minus N days with its week day.
 */
public class DateActivity extends BaseActivity {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: Calendar numbers Sunday 1 through Saturday 7, so
     * Sunday maps to index 0.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    @ViewInject(R.id.tv_date_start)
    private TextView tv_date_start;
    @ViewInject(R.id.tv_date_end)
    private TextView tv_date_end;
    @ViewInject(R.id.tv_date_between)
    private TextView tv_date_between;
    @ViewInject(R.id.tv_date_base)
    private TextView tv_date_base;
    @ViewInject(R.id.et_date_days)
    private EditText et_date_days;
    @ViewInject(R.id.btn_date_add)
    private Button btn_date_add;
    @ViewInject(R.id.btn_date_sub)
    private Button btn_date_sub;
    @ViewInject(R.id.tv_date_result)
    private TextView tv_date_result;

    /**
     * Slots 0 and 1 feed showBetween, and slot 2 is the base for addDays; the order matches rows
     * and labels in initView.
     */
    private final String[] mDates = new String[3];

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_date;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("日期计算");
        TextView[] rows = {tv_date_start, tv_date_end, tv_date_base};
        String[] labels = {"开始日期", "结束日期", "起始日期"};
        for (int i = 0; i < rows.length; i++) {
            // The loop variable is copied into a final local so the click and pick lambdas can
            // capture it.
            final int index = i;
            mDates[i] = TimeUtils.formatDate(new Date());
            rows[i].setText(labels[i] + "    " + mDates[i]);
            rows[i].setOnClickListener(v -> {
                PopupMenuDate popup = new PopupMenuDate(v, labels[index], false, mDates[index]);
                popup.setOnPopupWindowClickListener(obj -> {
                    // The popup hands back a HashMap, and its "date" entry becomes this row's new
                    // string.
                    mDates[index] = (String) ((HashMap<String, Object>) obj).get("date");
                    rows[index].setText(labels[index] + "    " + mDates[index]);
                    // Recomputed on every pick, including the base row, which leaves the count
                    // unchanged.
                    showBetween();
                });
                popup.show();
            });
        }
        btn_date_add.setBackgroundColor(CoreAppData.getThemeColor());
        btn_date_sub.setBackgroundColor(CoreAppData.getThemeColor());
        btn_date_add.setOnClickListener(v -> addDays(1));
        btn_date_sub.setOnClickListener(v -> addDays(-1));
        showBetween();
    }

    private void showBetween() {
        // Dividing by the milliseconds in a day as a double and then rounding absorbs a
        // daylight-saving shift: a 23-hour gap gives 0.958, rounded to 1 day.
        long days = Math.round((TimeUtils.getDate(mDates[1]).getTime() - TimeUtils.getDate(mDates[0]).getTime()) / (24 * 3600 * 1000.0));
        // Shown without a sign, so swapping start and end gives the same text.
        tv_date_between.setText("相隔 " + Math.abs(days) + " 天");
    }

    private void addDays(int sign) {
        String days = et_date_days.getText().toString().trim();
        // Only empty input is caught here; the number itself is parsed below.
        if (days.equals("")) {
            MToast.showShort(mContext, "请输入天数");
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(TimeUtils.getDate(mDates[2]));
        // The sign from the button lets add and subtract share one path: typing 10 and pressing
        // subtract adds -10 days to the base date.
        c.add(Calendar.DAY_OF_MONTH, sign * Integer.parseInt(days));
        tv_date_result.setText((sign > 0 ? days + " 天后是 " : days + " 天前是 ") + TimeUtils.formatDate(c.getTime())
                + " " + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
    }
}
