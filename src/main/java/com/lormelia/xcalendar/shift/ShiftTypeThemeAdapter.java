/*
 * Fills the color grid on the add screen: each cell tints its TextView's background with the
 * palette color and shows a check mark when that color is the selected one. A tap stores the
 * cell's color, redraws the grid and passes the color int, not the ThemeInfo, to the click
 * listener.
 */
package com.lormelia.xcalendar.shift;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.ThemeInfo;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.xcalendar.R;

import java.util.ArrayList;

public class ShiftTypeThemeAdapter extends CommonListAdapter<ThemeInfo> {
    /**
     * The selection is held as a color value, not a position, so every palette entry with that
     * color shows the check mark.
     */
    public int selectedColor = 0;

    public ShiftTypeThemeAdapter(Context context, int selectedColor, ArrayList<ThemeInfo> list) {
        super(context);
        mContext = context;
        mLayoutId = R.layout.common_shift_type_list_item_color;
        mList = list;
        this.selectedColor = selectedColor;
    }

    @Override
    public void getCommonView(ViewHolder holder, final ThemeInfo t, final int position) {
        TextView tv = holder.getView(R.id.theme_name);
        // The background is cast to GradientDrawable so that setColor can tint the cell's shape to
        // the palette color.
        GradientDrawable myGrad = (GradientDrawable) tv.getBackground();
        myGrad.setColor(t.getColor());

        if (t.getColor() == selectedColor) {
            tv.setText("√");
        } else {
            tv.setText("");
        }

        holder.getConvertView().setOnClickListener(v -> {
            selectedColor = t.getColor();
            // The grid is redrawn so that the check mark moves from the previous cell to the
            // tapped one.
            notifyDataSetChanged();
            if (CallBackClickListener != null) {
                CallBackClickListener.onItemClick(position, selectedColor);
            }
        });
    }
}
