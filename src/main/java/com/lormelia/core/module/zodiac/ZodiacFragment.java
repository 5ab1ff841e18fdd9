/*
 * Shows the almanac for the one day held in mDate, starting with today. Every control changes
 * mDate and then calls show(): the right title text resets it to now, the previous and next
 * buttons shift it by a day, and the date text opens a picker whose result replaces it. show()
 * writes the solar and lunar dates, then looks up the almanac row through
 * CalendarCardUtil.getHuangli and either fills the fields or shows the empty notice. A theme event
 * re-applies the status bar.
 */
package com.lormelia.core.module.zodiac;

import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.CalendarCardUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * The 黄历 tab: the almanac of the selected day (today at first) from huangli.db, the same row the
 * calendar's almanac card shows. 前一天/后一天 step the day, the date picks one, 今天 returns.
 */
public class ZodiacFragment extends BaseFragment {

    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_lunar)
    private TextView tv_lunar;
    @ViewInject(R.id.tv_ganzhi)
    private TextView tv_ganzhi;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    @ViewInject(R.id.layout_huangli)
    private View layout_huangli;
    @ViewInject(R.id.tv_yi)
    private TextView tv_yi;
    @ViewInject(R.id.tv_ji)
    private TextView tv_ji;
    @ViewInject(R.id.tv_chong)
    private TextView tv_chong;
    @ViewInject(R.id.tv_jishen)
    private TextView tv_jishen;
    @ViewInject(R.id.tv_xiongshen)
    private TextView tv_xiongshen;

    /**
     * Shared by all handlers; prev and next change it in place, while 今天 replaces it.
     */
    private Calendar mDate = Calendar.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.core_fragment_zodiac;
    }

    @Override
    protected void initView() {
        setActionBarTitle("黄历");
        TextView today = getViewById(R.id.title_txv_right_text);
        today.setText("今天");
        today.setVisibility(View.VISIBLE);
        today.setOnClickListener(v -> {
            mDate = Calendar.getInstance();
            show();
        });
        getViewById(R.id.tv_prev).setOnClickListener(v -> {
            mDate.add(Calendar.DAY_OF_MONTH, -1);
            show();
        });
        getViewById(R.id.tv_next).setOnClickListener(v -> {
            mDate.add(Calendar.DAY_OF_MONTH, 1);
            show();
        });
        tv_date.setOnClickListener(v -> {
            // Seeded with the current day in TimeUtils' default date format, the same format
            // getDate parses back in the listener.
            PopupMenuDate popup = new PopupMenuDate(v, "选择日期", false, TimeUtils.formatDate(mDate.getTime()));
            popup.setOnPopupWindowClickListener(obj -> {
                // The picker hands back a map whose date entry is read as a date string and parsed
                // into mDate.
                mDate.setTime(TimeUtils.getDate((String) ((HashMap<String, Object>) obj).get("date")));
                show();
            });
            popup.show();
        });
    }

    @Override
    protected void initData() {
        // Runs after initView, so the first draw uses today's date.
        show();
    }

    private void show() {
        tv_date.setText(TimeUtils.formatDate(mDate.getTime(), "yyyy年MM月dd日 EEEE"));
        tv_lunar.setText(new LunarUtils().getLunarString(mDate.getTime()));
        Map<String, String> row = CalendarCardUtil.getHuangli(mContext, mDate.getTime());
        // With no row for the day, the ganzhi line is cleared and the detail block hidden, so
        // values from a previous day are not left showing.
        if (row == null) {
            tv_ganzhi.setText("");
            tv_empty.setVisibility(View.VISIBLE);
            layout_huangli.setVisibility(View.GONE);
            return;
        }
        tv_empty.setVisibility(View.GONE);
        layout_huangli.setVisibility(View.VISIBLE);
        // huangdao is compared as the string "1", so a missing value counts as 黑道日; e.g. ganzhi 甲子
        // with huangdao 1 gives "甲子日  黄道日".
        tv_ganzhi.setText(row.get("ganzhi") + "日  " + ("1".equals(row.get("huangdao")) ? "黄道日" : "黑道日"));
        tv_yi.setText(row.get("yi"));
        tv_ji.setText(row.get("ji"));
        tv_chong.setText(row.get("chong"));
        tv_jishen.setText(row.get("jishen"));
        tv_xiongshen.setText(row.get("xiongshen"));
    }

    /**
     * Called on the main thread for each theme event, so the status bar follows a theme change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        setStatusBar();
    }
}
