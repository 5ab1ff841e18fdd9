package com.lormelia.xcalendar.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.GridView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.ui.AccountAddActivity;
import com.lormelia.core.account.ui.AccountMainActivity;
import com.lormelia.core.adapter.CardAccountAdapter;
import com.lormelia.core.adapter.CardNoteAdapter;
import com.lormelia.core.adapter.CardScheduleAdapter;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.ui.JustTimeActivity;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xcalendar.Constants;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.adapter.RemindAlarmAdapter;
import com.lormelia.xcalendar.adapter.RemindBrithdayAdapter;
import com.lormelia.xcalendar.widget.RemindView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class TabRemindFragment extends BaseFragment {

    @ViewInject(R.id.alarmView)
    private RemindView alarmView;

    @ViewInject(R.id.todoView)
    private RemindView todoView;

    @ViewInject(R.id.noteView)
    private RemindView noteView;

    @ViewInject(R.id.accountView)
    private RemindView accountView;

    @ViewInject(R.id.birthdayView)
    private RemindView birthdayView;

    @ViewInject(R.id.AnniversayView)
    private RemindView AnniversayView;

    @ViewInject(R.id.gview1)
    private GridView mGridView1;

    /**
     * Adapter for the tool shortcut grid; its item positions are mapped to screens in initEvent.
     */
    private ToolsItemAdapter adapter1;

    /**
     * Taken once when the fragment object is created; the accounting card lists the records of
     * this day and the add-record screen receives it as its "date" extra.
     */
    private Date mDate = Calendar.getInstance().getTime();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_remind;
    }

    @Override
    protected void initView() {
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setActionBarTitle("提醒");
        adapter1 = new ToolsItemAdapter(mContext);
        adapter1.setList(Constants.ToolsRemind);
        mGridView1.setAdapter(adapter1);
        // Must run after adapter1 is created, because initEvent sets the grid's item click
        // listener on it.
        initEvent();
    }

    @Override
    protected void initData() {
        int[] colors = {Color.parseColor("#fffef8"), Color.parseColor("#fffae9"), Color.parseColor("#f8d056")};
        int[] colors2 = {Color.parseColor("#fafffa"), Color.parseColor("#ebffeb"), Color.parseColor("#8fd28f")};
        int[] colors3 = {Color.parseColor("#fcfdff"), Color.parseColor("#e1ebfc"), Color.parseColor("#5d9eff")};
        int[] colors4 = {Color.parseColor("#fffafa"), Color.parseColor("#fff3eb"), Color.parseColor("#ffc284")};
        int[] colors5 = {Color.parseColor("#fffcfa"), Color.parseColor("#ffeded"), Color.parseColor("#ff9a9a")};
        int[] colors6 = {Color.parseColor("#f8f6fe"), Color.parseColor("#f2eeff"), Color.parseColor("#b7a1ff")};

        todoView.setColor("待办", colors[0], colors[1], colors[2]);
        alarmView.setColor("闹钟", colors2[0], colors2[1], colors2[2]);
        noteView.setColor("记事本", colors3[0], colors3[1], colors3[2]);
        accountView.setColor("记账", colors4[0], colors4[1], colors4[2]);
        birthdayView.setColor("生日", colors5[0], colors5[1], colors5[2]);
        AnniversayView.setColor("纪念日", colors6[0], colors6[1], colors6[2]);

        todoView.setEmpty("重要事情、不会遗漏", R.drawable.remind_img_empty_todo);
        alarmView.setEmpty("珍惜时间、享受生活", R.drawable.remind_img_empty_alarm);
        noteView.setEmpty("好记性、不如烂笔头", R.drawable.remind_img_empty_note);
        accountView.setEmpty("捂住钱包、从此刻开始", R.drawable.remind_img_empty_account);
        birthdayView.setEmpty("重要日子、不再错过", R.drawable.remind_img_empty_birthday);
        AnniversayView.setEmpty("幸福纪念、值得回忆", R.drawable.remind_img_empty_anniversay);

        // Runs after the cards are styled, so their lists are filled once titles and empty states
        // are in place.
        loadData();
    }

    /**
     * Reloads every card; the loaders do not depend on each other, and this is also what the sync
     * and user event handlers call.
     */
    private void loadData() {
        loadDataTodo();
        loadDataAlarm();
        loadDataAccount();
        loadDataNote();
        loadDataBrithday();
        loadDataAnniversay();
    }

    private void initEvent() {
        // The card reports type 0 for opening the full list; any other type opens the add screen
        // for that reminder type with a null date.
        todoView.setOnViewClickListener((type, obj) -> {
            if (type == 0) {
                PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Todo.getType());
            } else {
                PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Todo.getType(), null);
            }
        });
        alarmView.setOnViewClickListener((type, obj) -> {
            if (type == 0) {
                PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Alarm.getType());
            } else {
                PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Alarm.getType(), null);
            }
        });
        noteView.setOnViewClickListener((type, obj) -> {
            if (type == 0) {
                PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Notes.getType());
            } else {
                PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Notes.getType(), null);
            }
        });
        // The accounting card goes to the accounting screens instead of PageUtils, and its add
        // action passes mDate under the "date" key.
        accountView.setOnViewClickListener((type, obj) -> {
            if (type == 0) {
                Tools.openActivity(mContext, AccountMainActivity.class);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("date", mDate);
                Tools.openActivity(mContext, AccountAddActivity.class, bundle);
            }
        });
        birthdayView.setOnViewClickListener((type, obj) -> {
            if (type == 0) {
                PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Brithday.getType());
            } else {
                PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Brithday.getType(), null);
            }
        });
        AnniversayView.setOnViewClickListener((type, obj) -> {
            if (type == 0) {
                PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Anniversary.getType());
            } else {
                PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Anniversary.getType(), null);
            }
        });

        // Positions follow the order of Constants.ToolsRemind; position 4 opens JustTimeActivity,
        // and any position above 4 does nothing.
        adapter1.setOnItemClickListener((position, obj) -> {
            switch (position) {
                case 0:
                    PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Todo.getType());
                    break;
                case 1:
                    PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Alarm.getType());
                    break;
                case 2:
                    PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Brithday.getType());
                    break;
                case 3:
                    PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Notes.getType());
                    break;
                case 4:
                    Tools.openActivity(mContext, JustTimeActivity.class);
                    break;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in initView, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }


    private void loadDataTodo() {
        List<ScheduleInfo> list = DbSchedule.getList(0, 3);
        CardScheduleAdapter cardScheduleAdapter = new CardScheduleAdapter(mContext);
        cardScheduleAdapter.isCard = false;
        cardScheduleAdapter.setList(list);
        todoView.mListView.setAdapter(cardScheduleAdapter);
    }

    private void loadDataAlarm() {
        List<AlarmInfo> list = DbAlarm.getList(0);
        RemindAlarmAdapter remindAlarmAdapter = new RemindAlarmAdapter(mContext);
        remindAlarmAdapter.setList(list);
        alarmView.mListView.setAdapter(remindAlarmAdapter);
    }

    private void loadDataNote() {
        List<NoteInfo> list = DbNotes.getList(3);
        CardNoteAdapter cardNoteAdapter = new CardNoteAdapter(mContext);
        cardNoteAdapter.isCard = false;
        cardNoteAdapter.setList(list);
        noteView.mListView.setAdapter(cardNoteAdapter);
    }

    /**
     * Takes the records of mDate's day and shows no more than three of them.
     */
    private void loadDataAccount() {
        List<FinancialInfo> list = DbFinancical.getDayList(mDate);
        CardAccountAdapter cardAccountAdapter = new CardAccountAdapter(mContext);
        // Longer lists are cut to their first three entries; for example five records give indices
        // 0, 1 and 2, while three or fewer, including none, are passed on unchanged.
        if (list.size() > 3) {
            List<FinancialInfo> list2 = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                list2.add(list.get(i));
            }
            cardAccountAdapter.setList(list2);
        } else {
            cardAccountAdapter.setList(list);
        }
        accountView.mListView.setAdapter(cardAccountAdapter);
    }

    /**
     * Birthdays and anniversaries share RemindBrithdayAdapter; the first getList argument and the
     * type given to the adapter are what set the two loaders apart.
     */
    private void loadDataBrithday() {
        List<RememberInfo> list = DbRemember.getList(0, 3);
        // Distances are set on every fetched entry before Collections.sort, which orders by
        // RememberInfo's own compareTo; only the entries returned by getList are reordered.
        for (RememberInfo rememberInfo : list) {
            rememberInfo.setDayDistance(SchedulerRemember.dayDistance(rememberInfo));
            rememberInfo.setYearDistance(SchedulerRemember.getYearInterval(rememberInfo));
        }
        Collections.sort(list);
        RemindBrithdayAdapter remindBrithdayAdapter = new RemindBrithdayAdapter(mContext, RemindConstants.RemindType.Brithday.getType());
        remindBrithdayAdapter.setList(list);
        birthdayView.mListView.setAdapter(remindBrithdayAdapter);
    }

    private void loadDataAnniversay() {
        // Same steps as loadDataBrithday, with 1 as the first getList argument and the Anniversary
        // type for the adapter.
        List<RememberInfo> list = DbRemember.getList(1, 3);
        for (RememberInfo rememberInfo : list) {
            rememberInfo.setDayDistance(SchedulerRemember.dayDistance(rememberInfo));
            rememberInfo.setYearDistance(SchedulerRemember.getYearInterval(rememberInfo));
        }
        Collections.sort(list);
        RemindBrithdayAdapter remindBrithdayAdapter = new RemindBrithdayAdapter(mContext, RemindConstants.RemindType.Anniversary.getType());
        remindBrithdayAdapter.setList(list);
        AnniversayView.mListView.setAdapter(remindBrithdayAdapter);
    }

    /**
     * Reloads only the card whose reminder type matches the event; types not listed here are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(CommonEvent.RefreshCalendarEvent event) {
        int type = event.getType();
        if (type == RemindConstants.RemindType.Alarm.getType()) {
            loadDataAlarm();
        } else if (type == RemindConstants.RemindType.Todo.getType()) {
            loadDataTodo();
        } else if (type == RemindConstants.RemindType.Account.getType()) {
            // account list is refreshed by onUpdateEvent
        } else if (type == RemindConstants.RemindType.Notes.getType()) {
            loadDataNote();
        } else if (type == RemindConstants.RemindType.Brithday.getType()) {
            loadDataBrithday();
        } else if (type == RemindConstants.RemindType.Anniversary.getType()) {
            loadDataAnniversay();
        }
    }

    /**
     * Any accounting update reloads the accounting card, whatever the event holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(FinancicalEvent.UpdateEvent event) {
        loadDataAccount();
    }

    /**
     * After a sync every card may have changed, so all six are reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncComplate(MDroidEvent.SyncComplateEvent evt) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogout(MDroidEvent.UserEvent evt) {
        // Only ops 1 and 2 reload the cards; any other op is ignored.
        if (evt.getOp() == 1 || evt.getOp() == 2) {
            loadData();
        }
    }

    /**
     * Grid adapter for the tool shortcuts; it inflates remind_tools_list_item and shows each
     * ToolsInfo's name and icon.
     */
    class ToolsItemAdapter extends CommonListAdapter<ToolsInfo> {
        public ToolsItemAdapter(Context context) {
            super(context);
            this.mContext = context;
            this.mLayoutId = R.layout.remind_tools_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, final ToolsInfo info, final int position) {
            holder.setText(R.id.tv_name, info.getName());
            holder.setImageResource(R.id.iv_icon, info.getIcon());
            // The click listener is set again on every bind so a reused row reports its current
            // position and item; with no listener registered, clicks are ignored.
            holder.getConvertView().setOnClickListener(v -> {
                if (CallBackClickListener != null) {
                    CallBackClickListener.onItemClick(position, info);
                }
            });
        }
    }
}
