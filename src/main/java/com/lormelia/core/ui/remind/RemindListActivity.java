/*
 * Lists every record of one reminder kind, chosen by the type extra, and lets the user open, add,
 * tick or delete them. loadData fills a single List<Object> from the kind's table or from
 * HolidayDays. RowAdapter, open and delete each branch on the runtime class of an item; holidays
 * arrive as Object[] rows of a name and an epoch day. Each change posts a RefreshCalendarEvent,
 * which this screen also receives, answering it by reloading the whole list so that changes made
 * on other screens show here.
 */
package com.lormelia.core.ui.remind;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.R;
import com.lormelia.core.account.ui.AccountMainActivity;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.RemindConstants.RemindType;
import com.lormelia.core.remind.SchedulerAlarm;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every record of a reminder kind (extra type): todos (tick to finish), alarms (switch on/off),
 * notes, birthdays and anniversaries (soonest first), or the festivals and solar terms (Holiday).
 * A row opens its editor or info screen, a long press deletes it; 添加 opens the add form.
 */
public class RemindListActivity extends BaseActivity {

    private int mType;
    private RowAdapter mAdapter;
    private TextView mEmptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_listview_actionbar;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        mType = getIntent().getIntExtra("type", RemindType.Todo.getType());
        // The account kind has its own screen: this one opens it and closes at once, leaving
        // mAdapter null.
        if (mType == RemindType.Account.getType()) {
            Tools.openActivity(mContext, AccountMainActivity.class);
            finish();
            return;
        }
        setActionBarTitle(getTitle(mType));
        // Holiday rows come from fixed data, so there is nothing to add.
        if (mType != RemindType.Holiday.getType()) {
            showRightButton("添加", v -> PageUtils.goToAddRemind(mContext, mType, null));
        }
        ListView listView = getViewById(R.id.mListView);
        mEmptyText = getViewById(R.id.emptyText);
        mEmptyText.setText("暂无记录，点击右上角添加");
        listView.setEmptyView(getViewById(R.id.empty_view));
        mAdapter = new RowAdapter(mContext);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> open(mAdapter.getItem(position)));
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            Object item = mAdapter.getItem(position);
            // Holiday rows cannot be deleted, but the long press is still consumed.
            if (mType != RemindType.Holiday.getType()) {
                showAlertDialog("确定删除吗？", "删除", "取消", (d, which) -> {
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        delete(item);
                        // The post triggers onRefreshEvent here, which reloads the list without
                        // the deleted row.
                        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(mType, 0, null));
                    }
                });
            }
            // Returning true consumes the long press, so the item click does not also open the
            // row.
            return true;
        });
        loadData();
    }

    private static String getTitle(int type) {
        if (type == RemindType.Alarm.getType()) return "闹钟";
        if (type == RemindType.Notes.getType()) return "记事本";
        if (type == RemindType.Brithday.getType()) return "生日";
        if (type == RemindType.Anniversary.getType()) return "纪念日";
        if (type == RemindType.Holiday.getType()) return "节日节气";
        return "待办";
    }

    private void loadData() {
        List<Object> list = new ArrayList<>();
        if (mType == RemindType.Alarm.getType()) {
            list.addAll(DbAlarm.getList(0));
        } else if (mType == RemindType.Notes.getType()) {
            list.addAll(DbNotes.getList(0));
        } else if (mType == RemindType.Brithday.getType()) {
            list.addAll(DbRemember.getList(0, 0));
        } else if (mType == RemindType.Anniversary.getType()) {
            list.addAll(DbRemember.getList(1, 0));
        } else if (mType == RemindType.Holiday.getType()) {
            // Holidays are computed from today's date on each load rather than read from a table.
            list.addAll(HolidayDays.getList(mContext, Calendar.getInstance()));
        } else {
            // Unfinished todos first.
            list.addAll(DbSchedule.getList(0, 0));
            list.addAll(DbSchedule.getList(1, 0));
        }
        mAdapter.setList(list);
    }

    private void open(Object item) {
        if (item instanceof RememberInfo) {
            PageUtils.goToRemindInfo(mContext, mType, (RememberInfo) item);
        } else if (!(item instanceof Object[])) {
            PageUtils.goToAddRemind(mContext, mType, item);
        }
    }

    private void delete(Object item) {
        // An alarm's own delete() runs before its row is removed by id; other kinds only lose
        // their row, and holiday rows match no branch.
        if (item instanceof AlarmInfo) {
            ((AlarmInfo) item).delete();
            DbAlarm.delete(((AlarmInfo) item).id);
        } else if (item instanceof ScheduleInfo) {
            DbSchedule.delete(((ScheduleInfo) item).id);
        } else if (item instanceof NoteInfo) {
            DbNotes.delete(((NoteInfo) item).id);
        } else if (item instanceof RememberInfo) {
            DbRemember.delete(((RememberInfo) item).id);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(CommonEvent.RefreshCalendarEvent event) {
        // mAdapter is null when the account kind redirected, so there is no list to reload.
        if (mAdapter != null) {
            loadData();
        }
    }

    /**
     * For example, 0 gives 今天 and 3 gives 3天后.
     */
    private static String distance(int days) {
        return days == 0 ? "今天" : days + "天后";
    }

    private class RowAdapter extends CommonListAdapter<Object> {

        RowAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.core_remind_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, Object item, int position) {
            // A row view may be reused from another item, so the box is hidden and its old
            // listener dropped before each kind sets its own.
            CheckBox ck = holder.getView(R.id.ck_item);
            ck.setVisibility(View.GONE);
            ck.setOnClickListener(null);
            String title, sub, right = "";
            if (item instanceof ScheduleInfo) {
                ScheduleInfo info = (ScheduleInfo) item;
                title = info.title;
                // The content is appended after two spaces only when it is non-empty.
                sub = TimeUtils.formatDate(info.date, "yyyy年MM月dd日") + (info.content == null || info.content.equals("") ? "" : "  " + info.content);
                ck.setVisibility(View.VISIBLE);
                ck.setChecked(info.finished);
                ck.setOnClickListener(v -> {
                    info.finished = ck.isChecked();
                    DbSchedule.save(info);
                    EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(mType, 0, info));
                });
            } else if (item instanceof AlarmInfo) {
                AlarmInfo info = (AlarmInfo) item;
                title = info.getTitle();
                // Hour 7 and minute 5 give 07:05.
                right = String.format(Locale.CHINA, "%02d:%02d", info.getHour(), info.getMinutes());
                // Type 0 alarms show their repeat weekdays; others show the length of their shift
                // list, so 4 entries give 周期4天.
                sub = info.getType() == 0 ? SchedulerAlarm.formatWeek(mContext, info.getRepeatType(), info.getRepeatDays())
                        : "周期" + info.getShiftAlarmList().size() + "天";
                if (info.isEnabled()) {
                    // Only an enabled alarm has its formatDay text appended.
                    sub += "  " + SchedulerAlarm.formatDay(info.getTime());
                }
                ck.setVisibility(View.VISIBLE);
                ck.setChecked(info.isEnabled());
                ck.setOnClickListener(v -> {
                    info.setEnabled(ck.isChecked());
                    if (ck.isChecked()) {
                        // The enabled flag is set first; turning the box on then schedules the
                        // alarm and turning it off cancels it.
                        info.schedule();
                    } else {
                        info.cancel();
                    }
                    EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(mType, 0, info));
                });
            } else if (item instanceof NoteInfo) {
                NoteInfo info = (NoteInfo) item;
                // Untitled notes use their content as the title.
                title = info.title == null || info.title.equals("") ? info.content : info.title;
                sub = TimeUtils.formatDate(info.date, "yyyy年MM月dd日 HH:mm");
            } else if (item instanceof RememberInfo) {
                RememberInfo info = (RememberInfo) item;
                title = info.getName();
                sub = info.isLunar_mode() ? new LunarUtils().getLunarString(TimeUtils.getDate(info.getBrithday()))
                        : TimeUtils.formatDate(info.getBrithday(), "yyyy年MM月dd日");
                // The distance is read from the record's stored day distance, not recomputed here.
                right = distance(info.getDayDistance());
            } else {
                // Anything else is a holiday row: index 0 is its name and index 1 its epoch day.
                Object[] holiday = (Object[]) item;
                title = (String) holiday[0];
                sub = TimeUtils.formatDate(HolidayDays.toCalendar((int) holiday[1]).getTime(), "yyyy年MM月dd日 EEEE");
                Calendar today = Calendar.getInstance();
                // Days left is the holiday's epoch day minus today's; 20010 − 20000 gives 10天后.
                right = distance((int) holiday[1] - SchedulerRemember.epochDay(today.get(Calendar.YEAR),
                        today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)));
            }
            holder.setText(R.id.tv_item_title, title);
            holder.setText(R.id.tv_item_sub, sub);
            holder.setText(R.id.tv_item_right, right);
        }
    }
}
