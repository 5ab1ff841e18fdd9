/*
 * Binds each ShiftTypeInfo to a list row. The row shows a name label tinted with the type's colour
 * and a start~end time string, and a click reports the row's position and item through the
 * inherited CallBackClickListener.
 */
package com.lormelia.xcalendar.shift;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.xcalendar.R;

public class ShiftTypeAdapter extends CommonListAdapter<ShiftTypeInfo> {

    public ShiftTypeAdapter(Context context){
        super(context);
        mContext = context;
        mLayoutId = R.layout.common_shift_type_list_item;
    }
    @Override
    public void getCommonView(ViewHolder helper, final ShiftTypeInfo item, final int position) {

        TextView item_name = helper.getView(R.id.item_name);
        // The item_name background in the row layout must be a GradientDrawable, or this cast
        // throws.
        GradientDrawable background = (GradientDrawable) item_name.getBackground();
        background.setColor(item.color);
        item_name.setText(item.name);

        String timeStr = "";
        try {
            // The time is shown only if at least one of the four fields is non-zero, so a
            // 00:00~00:00 type shows no time. An exception while formatting also leaves the text
            // blank.
            if(item.startHour!=0||item.startMinute!=0||item.endHour!=0||item.endMinute!=0){
                String startTime = TimeUtils.formatTime(item.startHour,item.startMinute);
                String endTime = TimeUtils.formatTime(item.endHour,item.endMinute);
                timeStr = startTime+"~"+endTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.setText(R.id.item_time,timeStr);

        // The listener is set again on every bind, so a recycled row reports its current position
        // and item.
        helper.getConvertView().setOnClickListener(v -> {
            if(null != CallBackClickListener){
                CallBackClickListener.onItemClick(position,item);
            }
        });

    }


}
