package com.lormelia.core.module.subscribe;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.google.gson.reflect.TypeToken;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 赛事订阅: the coming matches of assets/matches.json. 订阅 adds a todo (待办) on the kick-off day
 * with the kick-off time in its note; tapping again takes it back. A match is subscribed while its
 * todo is there.
 */
public class FootballActivity extends BaseActivity {

    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.emptyText)
    private TextView emptyText;

    /**
     * Created in initView before the JSON load, so a failed load leaves an empty adapter and the
     * empty text shows.
     */
    private MatchAdapter mAdapter;

    /**
     * time is the kick-off, yyyy-MM-dd HH:mm.
     */
    static class Match {
        String league;
        String home;
        String away;
        String time;

        String getTitle() {
            return home + " vs " + away;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_module;
    }

    @Override
    protected void initView() {
        setActionBarTitle("赛事订阅");
        showLeftIcon();
        getViewById(R.id.et_input).setVisibility(View.GONE);
        getViewById(R.id.btn_ok).setVisibility(View.GONE);
        mAdapter = new MatchAdapter(mContext);
        mListView.setAdapter(mAdapter);
        emptyText.setText("暂无赛事");
        mListView.setEmptyView(emptyText);
        try {
            // Gson fills the package-private fields by name from the JSON objects; any read or
            // parse exception is printed and the list stays empty.
            mAdapter.setList((List<Match>) CoreAppData.getGson().fromJson(ResourceUtils.getTextFromAssets(mContext, "matches.json"),
                    new TypeToken<List<Match>>() {
                    }.getType()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggle(Match match) {
        ScheduleInfo todo = findTodo(match);
        if (todo != null) {
            DbSchedule.delete(todo.id);
            MToast.showShort(mContext, "已取消订阅");
        } else {
            todo = new ScheduleInfo();
            todo.title = match.getTitle();
            // Keeps only the clock part of the kick-off; e.g. time "yyyy-MM-dd 20:00" with league
            // L gives the note "L 20:00 开球".
            todo.content = match.league + " " + match.time.split(" ")[1] + " 开球";
            todo.date = getDay(match);
            DbSchedule.save(todo);
            MToast.showShort(mContext, "已订阅，开球当天提醒");
        }
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Todo.getType(), 0, null));
        mAdapter.notifyDataSetChanged();
    }

    private static ScheduleInfo findTodo(Match match) {
        // Searches one day from midnight of the kick-off day: [day, day + 86400000).
        for (ScheduleInfo info : DbSchedule.getList(getDay(match), getDay(match) + 24 * 3600 * 1000L)) {
            if (match.getTitle().equals(info.title)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Midnight of the kick-off day, as todos keep their day.
     */
    private static long getDay(Match match) {
        // time must hold the date before a space; only that part is parsed, so the result is that
        // day's midnight.
        return TimeUtils.getDate(match.time.split(" ")[0]).getTime();
    }

    private class MatchAdapter extends CommonListAdapter<Match> {

        MatchAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.core_remind_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, Match item, int position) {
            holder.setText(R.id.tv_item_title, item.getTitle());
            holder.setText(R.id.tv_item_sub, item.league + "  " + item.time);
            holder.setText(R.id.tv_item_right, findTodo(item) != null ? "已订阅" : "订阅");
            holder.setTextColor(R.id.tv_item_right, CoreAppData.getThemeColor());
            // The listener is set on the row view itself and replaced on each bind, so a recycled
            // row toggles the match it now shows.
            holder.getConvertView().setOnClickListener(v -> toggle(item));
        }
    }
}
