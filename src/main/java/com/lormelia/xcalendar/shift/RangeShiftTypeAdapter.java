/*
 * Draws shift types as coloured chips and reacts to taps in one of two modes chosen at
 * construction. In mode 0 (the picker grid) the -2 entry opens ShiftTypeAddActivity and any other
 * entry goes to the click listener. In any other mode (the cycle sequence grid) a tap removes that
 * entry and then tells the listener.
 */
package com.lormelia.xcalendar.shift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.xcalendar.R;

public class RangeShiftTypeAdapter extends CommonListAdapter<ShiftTypeInfo> {
    private int mType = 0;

    public RangeShiftTypeAdapter(Context context, int layout_id, int type) {
        super(context);
        mContext = context;
        mLayoutId = layout_id;
        mType = type;
    }

    @Override
    public void getCommonView(final ViewHolder helper, final ShiftTypeInfo item, final int position) {
        TextView tv_name = helper.getView(R.id.item_name);
        // The item layout's background must be a GradientDrawable or this cast throws; its fill is
        // recoloured for each item.
        GradientDrawable drawable = (GradientDrawable) tv_name.getBackground();
        tv_name.setText(item.name);
        // Real shift types (id 0 and above) show their own colour with white text; the negative-id
        // entries that RangeStepOneActivity appends get a light grey chip with dark text.
        if (item.id >= 0) {
            drawable.setColor(item.color);
            tv_name.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            drawable.setColor(Color.parseColor("#fff4f4f4"));
            tv_name.setTextColor(Color.parseColor("#333333"));
        }
        helper.getConvertView().setOnClickListener(v -> {
            if (mType == 0) {
                if (item.id == -2) {
                    Tools.openActivity(mContext, ShiftTypeAddActivity.class);
                } else if (CallBackClickListener != null)
                    CallBackClickListener.onItemClick(position, item);
            } else {
                // The entry is removed before the listener runs, so a listener that recounts
                // already sees the shorter list.
                remove(item);
                if (CallBackClickListener != null)
                    CallBackClickListener.onItemClick(position, item);
            }
        });
    }

}
