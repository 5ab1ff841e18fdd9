/*
 * Finds the days of a month whose almanac 宜 list contains a chosen matter. initView reads every yi
 * value of the huangli table once and splits them at spaces into a de-duplicated list of matters
 * for the spinner. query() runs each time the matter or the month changes. It selects the month's
 * rows by a date prefix, keeps those whose split yi words include the matter exactly, and writes
 * them out with the week day and lunar date.
 */
package com.lormelia.core.module.zodiac;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.utils.CalendarCardUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;

/**
 * 吉日查询: a matter from the 宜 words of huangli.db and a month; lists the month's days whose row
 * holds the matter, with the week day and the lunar date.
 */
public class ZodiacLuckDayActivity extends BaseActivity {

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    @ViewInject(R.id.sp_luck_matter)
    private Spinner sp_luck_matter;
    @ViewInject(R.id.tv_luck_month)
    private TextView tv_luck_month;
    @ViewInject(R.id.btn_luck_prev)
    private TextView btn_luck_prev;
    @ViewInject(R.id.btn_luck_next)
    private TextView btn_luck_next;
    @ViewInject(R.id.tv_luck_result)
    private TextView tv_luck_result;

    /**
     * Kept on the first of its month; only year and month feed the title and the date prefix.
     */
    private final Calendar mMonth = Calendar.getInstance();
    /**
     * Filled once in initView; its order is the spinner's order, so a spinner position indexes it
     * directly.
     */
    private final List<String> mMatters = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_luck_day;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("吉日查询");
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        // LinkedHashSet drops repeated words while keeping the order in which they first appear in
        // the table.
        Set<String> words = new LinkedHashSet<>();
        SQLiteDatabase db = CalendarCardUtil.openHuangli(mContext);
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT yi FROM huangli", null);
            while (cursor.moveToNext()) {
                // Each yi value is one string of space-separated words; e.g. "祭祀 出行" gives two
                // matters.
                words.addAll(Arrays.asList(cursor.getString(0).split(" ")));
            }
            cursor.close();
            db.close();
        }
        mMatters.addAll(words);
        sp_luck_matter.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, mMatters));
        sp_luck_matter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                query();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btn_luck_prev.setOnClickListener(v -> {
            mMonth.add(Calendar.MONTH, -1);
            query();
        });
        btn_luck_next.setOnClickListener(v -> {
            mMonth.add(Calendar.MONTH, 1);
            query();
        });
        // Called directly so a result shows even before the spinner reports a selection.
        query();
    }

    private void query() {
        tv_luck_month.setText(TimeUtils.formatDate(mMonth.getTime(), "yyyy年MM月"));
        // With no matters, the month title is still updated before the early return.
        if (mMatters.isEmpty()) {
            tv_luck_result.setText("没有黄历数据");
            return;
        }
        // getSelectedItemPosition returns -1 when nothing is selected; Math.max turns that into
        // the first matter.
        String matter = mMatters.get(Math.max(0, sp_luck_matter.getSelectedItemPosition()));
        String text = "";
        SQLiteDatabase db = CalendarCardUtil.openHuangli(mContext);
        // The pattern is yyyy-MM- followed by %, so rows must store their date as yyyy-MM-dd text
        // to match; ORDER BY date lists them in day order.
        Cursor cursor = db.rawQuery("SELECT date, yi FROM huangli WHERE date LIKE ? ORDER BY date",
                new String[]{TimeUtils.formatDate(mMonth.getTime(), "yyyy-MM-") + "%"});
        while (cursor.moveToNext()) {
            // Exact word match on the split list, so a matter does not match a longer word that
            // merely contains it.
            if (Arrays.asList(cursor.getString(1).split(" ")).contains(matter)) {
                Calendar day = Calendar.getInstance();
                day.setTime(TimeUtils.getDate(cursor.getString(0)));
                // A newline goes only between entries, not before the first.
                text += (text.equals("") ? "" : "\n") + cursor.getString(0) + "  " + WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]
                        + "  " + new LunarUtils().getLunarString(day.getTime());
            }
        }
        cursor.close();
        db.close();
        // An empty result names the matter; e.g. for 出行 it reads 本月没有宜出行的日子.
        tv_luck_result.setText(text.equals("") ? "本月没有宜" + matter + "的日子" : "宜" + matter + "的日子：\n" + text);
    }
}
