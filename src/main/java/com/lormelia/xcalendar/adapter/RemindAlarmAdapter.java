/*
 * Binds AlarmInfo records to list rows and lets the user toggle, open or delete each alarm from
 * its row. getCommonView fills a row and wires three listeners: the check box reschedules or
 * cancels the alarm, a tap opens the add-remind page in alarm mode, and a long press shows a
 * delete menu. The menu and its item list are created on the first long press and reused
 * afterwards, with only their click listener replaced.
 */
package com.lormelia.xcalendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerAlarm;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xcalendar.R;

import java.util.ArrayList;
import java.util.List;

public class RemindAlarmAdapter extends CommonListAdapter<AlarmInfo> {


    private List<MenuParamInfo> menuList;
    private PopupMenuList mPopupMenuList;

    public RemindAlarmAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        // getCommonView expects this layout to contain the item_name, item_today, item_time,
        // item_days and ck_switch views.
        mLayoutId = R.layout.common_remind_list_item_remind;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void getCommonView(final ViewHolder holder, final AlarmInfo item, int position) {
        holder.setText(R.id.item_name, item.getTitle());
        String time = SchedulerAlarm.formatDay(item.getTime());
        holder.setText(R.id.item_today, time);
        // Type 0 alarms show their own zero-padded hour and minute plus a weekday repeat summary.
        // Every other type shows the time of getTime and the size of its shift list as the cycle,
        // e.g. four entries read 周期4天.
        if (item.getType() == 0) {
            String timeStr = forMateTime(item.getHour()) + ":" + forMateTime(item.getMinutes());
            holder.setText(R.id.item_time, timeStr);
            holder.setText(R.id.item_days, SchedulerAlarm.formatWeek(mContext, item.getRepeatType(), item.getRepeatDays()));
        } else {
            holder.setText(R.id.item_time, TimeUtils.formatDate(item.getTime(), "HH:mm"));
            holder.setText(R.id.item_days, "周期" + item.getShiftAlarmList().size() + "天");
        }
        // Colours and check state are set on every bind so that a reused row view does not keep
        // the previous alarm's look.
        changeEnable(holder, item.isEnabled());
        final CheckBox view = holder.getView(R.id.ck_switch);
        view.setChecked(item.isEnabled());
        // The check box has already toggled when this runs, so isChecked is the new state; both
        // enabled flags take it before the schedule or cancel call.
        view.setOnClickListener(v -> {
            item.setEnabled(view.isChecked());
            item.setAlarmEnabled(view.isChecked());//是否响闹钟
            if (view.isChecked()) {
                item.schedule();
            } else {
                item.cancel();
            }
            changeEnable(holder, view.isChecked());
        });
        holder.getConvertView().setOnClickListener(v -> PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Alarm.getType(), item));
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenuDelete(v, item);
                return true;
            }
        });
    }

    private void changeEnable(final ViewHolder holder, final boolean flag) {
        if (flag) {
            holder.setTextColor(R.id.item_time, mContext.getResources().getColor(R.color.alarm_item_time));
            holder.setTextColor(R.id.item_today, mContext.getResources().getColor(R.color.alarm_item_today));
            holder.setTextColor(R.id.item_name, mContext.getResources().getColor(R.color.alarm_item_name));
            holder.setTextColor(R.id.item_days, mContext.getResources().getColor(R.color.alarm_item_days));
        } else {
            holder.setTextColor(R.id.item_time, mContext.getResources().getColor(R.color.alarm_item_disable));
            holder.setTextColor(R.id.item_today, mContext.getResources().getColor(R.color.alarm_item_disable));
            holder.setTextColor(R.id.item_name, mContext.getResources().getColor(R.color.alarm_item_disable));
            holder.setTextColor(R.id.item_days, mContext.getResources().getColor(R.color.alarm_item_disable));
        }
    }

    private void showPopupMenuDelete(final View anchorView, final AlarmInfo item) {
        if (menuList == null) {
            menuList = new ArrayList<>();
            menuList.add(new MenuParamInfo("删除", 1, Color.parseColor("#e53247")));
            menuList.add(new MenuParamInfo("取消", 0, Color.parseColor("#989898")));
        }
        if (mPopupMenuList == null) {
            mPopupMenuList = new PopupMenuList(anchorView, menuList);
        }
        // The listener is replaced on each long press so that deletion acts on the item pressed
        // now, not the one from the first press.
        mPopupMenuList.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                MenuParamInfo clickInfo = (MenuParamInfo) obj;
                // Only the value 1 entry acts; choosing the value 0 entry runs nothing here.
                if (clickInfo.getValue() == 1) {
                    // Removal happens in three steps: the alarm object itself, the adapter's list,
                    // then the database row by id.
                    item.delete();
                    remove(item);
                    DbAlarm.delete(item.getId());
                    MToast.showShort(mContext, "闹钟已删除");
                }
            }
        });
        mPopupMenuList.show();
    }

    /**
     * Pads values below 10 with a leading zero, so 7 becomes 07 and 12 stays 12.
     */
    private String forMateTime(int time) {
        if (time < 10) {
            return "0" + time;
        } else {
            return String.valueOf(time);
        }
    }
}
