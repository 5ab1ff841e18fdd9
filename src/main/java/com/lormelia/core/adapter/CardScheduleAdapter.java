package com.lormelia.core.adapter;

import android.content.Context;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.PageUtils;

/**
 * Todo rows: in the calendar card (isCard) with their state, in the remind tab with their day.
 * A tap opens the todo list.
 */
public class CardScheduleAdapter extends CommonListAdapter<ScheduleInfo> {

    /**
     * Defaults to the card mode. It is read on every bind, so changing it only affects rows bound
     * afterwards.
     */
    public boolean isCard = true;

    public CardScheduleAdapter(Context context) {
        super(context);
        mLayoutId = R.layout.core_card_list_item;
    }

    @Override
    public void getCommonView(ViewHolder holder, ScheduleInfo item, int position) {
        holder.setText(R.id.tv_item_title, item.title);
        if (isCard) {
            // In the card only the finished flag is shown, not the date.
            holder.setText(R.id.tv_item_time, item.finished ? "已完成" : "未完成");
        } else {
            // Only month and day are shown, without the year or time.
            holder.setText(R.id.tv_item_time, TimeUtils.formatDate(item.date, "MM月dd日"));
        }
        holder.getConvertView().setOnClickListener(v ->
                PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Todo.getType()));
    }
}
