/*
 * Shows one of two habit pages over a single JSON list of Habit kept in a preference. Every change
 * loads the list, edits it, saves it and calls initData to redraw. Page 0 lists the fixed HOT
 * names, each marked by whether the list holds it; page 1 shows the list itself. Both pages and
 * AddHabitActivity go through load, save and find. The pages stay in step by reading the
 * preference again on resume and when a page becomes visible.
 */
package com.lormelia.core.module.habit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.google.gson.reflect.TypeToken;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * A page of 习惯: type 0 (发现) the common habits, a tap adds one to mine; type 1 (我的) my
 * habits, a tap checks in for today, a long press removes one. My habits are kept in a preference.
 */
public class HabitFragment extends BaseFragment {

    private static final String[] HOT = {"早起", "早睡", "喝八杯水", "跑步", "阅读", "背单词", "冥想", "吃早餐", "不熬夜", "记账"};
    private static final String KEY = "sp_key_my_habits";

    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.emptyText)
    private TextView emptyText;

    /**
     * 0 for the 发现 page and 1 for 我的. It is read from the arguments, with 0 when there are none.
     */
    private int mType;
    private HabitAdapter mAdapter;

    /**
     * A habit of mine: the days checked in and the last one (yyyy-MM-dd).
     */
    static class Habit {
        String name;
        /**
         * Counts check-ins. It is -1 only on the placeholders initData builds for HOT names not
         * yet added. last is null until the first check-in.
         */
        int days;
        String last;
    }

    public static HabitFragment newInstance(int type) {
        HabitFragment fragment = new HabitFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.core_fragment_list;
    }

    @Override
    protected void initView() {
        mType = getArguments() == null ? 0 : getArguments().getInt("type");
        mAdapter = new HabitAdapter(mContext);
        mListView.setAdapter(mAdapter);
        emptyText.setText("还没有习惯，去发现里添加吧");
        mListView.setEmptyView(emptyText);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            List<Habit> mine = load();
            if (mType == 0) {
                // A hot habit already in the list is left as is, so tapping it again adds no
                // duplicate.
                if (find(mine, HOT[position]) == null) {
                    Habit habit = new Habit();
                    habit.name = HOT[position];
                    mine.add(habit);
                    save(mine);
                    MToast.showShort(mContext, "已添加到我的习惯");
                }
            } else {
                // position indexes the freshly loaded list, which on page 1 is the same list the
                // adapter shows.
                Habit habit = mine.get(position);
                String today = TimeUtils.formatDate(new Date());
                // last holds the day of the latest check-in, so a second tap on the same day
                // changes nothing. For example, days 3 with last yesterday becomes days 4 with
                // last today.
                if (!today.equals(habit.last)) {
                    habit.last = today;
                    habit.days++;
                    save(mine);
                    MToast.showShort(mContext, "打卡成功");
                }
            }
            // Redraws the row labels (添加/已添加, 打卡/已打卡) after the change.
            initData();
        });
        // Only page 1 shows the removal dialog. Returning true consumes the long press on either
        // page.
        mListView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (mType == 1) {
                showAlertDialog("不再坚持这个习惯了吗？", "删除", "取消", (d, which) -> {
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        List<Habit> mine = load();
                        mine.remove(position);
                        save(mine);
                        initData();
                    }
                });
            }
            return true;
        });
    }

    @Override
    protected void initData() {
        List<Habit> list = load();
        if (mType == 0) {
            List<Habit> hot = new ArrayList<>();
            for (String name : HOT) {
                Habit habit = find(list, name);
                if (habit == null) {
                    habit = new Habit();
                    habit.name = name;
                    // -1 marks a hot name not in the list, so the adapter shows 添加. A habit that
                    // is found keeps its real days.
                    habit.days = -1;
                }
                hot.add(habit);
            }
            list = hot;
        }
        mAdapter.setList(list);
    }

    /**
     * The pages share one list, so a page shown again reads it again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mAdapter is null before initView, so a visibility hint that arrives earlier is ignored.
        if (isVisibleToUser && mAdapter != null) {
            initData();
        }
    }

    /**
     * Back from AddHabitActivity, 我的 shows the habit added there.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    static List<Habit> load() {
        String json = PrefsUtil.getString(KEY);
        // An empty preference, or a null from Gson, gives a new empty list that callers can add
        // to.
        List<Habit> list = json.equals("") ? null : CoreAppData.getGson().fromJson(json, new TypeToken<List<Habit>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    static void save(List<Habit> list) {
        PrefsUtil.setString(KEY, CoreAppData.getGson().toJson(list));
    }

    static Habit find(List<Habit> list, String name) {
        for (Habit habit : list) {
            // Names are compared exactly and case-sensitively. The first match is returned.
            if (habit.name.equals(name)) {
                return habit;
            }
        }
        return null;
    }

    private class HabitAdapter extends CommonListAdapter<Habit> {

        HabitAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.core_remind_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, Habit item, int position) {
            holder.setText(R.id.tv_item_title, item.name);
            if (mType == 0) {
                holder.setText(R.id.tv_item_sub, "");
                // Page 0 shows only whether the habit is added, using the -1 marker.
                holder.setText(R.id.tv_item_right, item.days < 0 ? "添加" : "已添加");
            } else {
                holder.setText(R.id.tv_item_sub, "已坚持" + item.days + "天");
                // Shows 已打卡 when the habit's last check-in date equals today's formatted date.
                holder.setText(R.id.tv_item_right, TimeUtils.formatDate(new Date()).equals(item.last) ? "已打卡" : "打卡");
            }
            holder.setTextColor(R.id.tv_item_right, CoreAppData.getThemeColor());
        }
    }
}
