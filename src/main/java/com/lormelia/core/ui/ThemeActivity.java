/*
 * Shows the fixed colour list in a grid. A tap stores the colour through MBaseAppData, reapplies
 * the status bar and redraws the grid so the tick moves, then posts ThemeEvent for other
 * subscribers. The adapter paints each cell as a circle of its colour and marks the one equal to
 * the current theme colour.
 */
package com.lormelia.core.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.ThemeInfo;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 主题: the theme colours. Choosing one stores it as the app's theme colour and posts ThemeEvent,
 * so the open screens recolour; this one repaints its own title bar.
 */
public class ThemeActivity extends BaseActivity {

    /**
     * Grid positions index this array directly, so its order is the order shown and the position a
     * tap resolves to.
     */
    static final ThemeInfo[] THEMES = {new ThemeInfo("中国红", "#E53935"), new ThemeInfo("活力橙", "#FF7043"),
            new ThemeInfo("琥珀黄", "#F9A825"), new ThemeInfo("草木绿", "#43A047"), new ThemeInfo("青碧", "#00897B"),
            new ThemeInfo("天空蓝", "#1E88E5"), new ThemeInfo("深海蓝", "#3949AB"), new ThemeInfo("罗兰紫", "#8E24AA"),
            new ThemeInfo("樱花粉", "#EC407A"), new ThemeInfo("咖啡棕", "#6D4C41"), new ThemeInfo("石墨灰", "#546E7A"),
            new ThemeInfo("经典黑", "#212121")};

    @ViewInject(R.id.gv_theme)
    private GridView gv_theme;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_theme;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("主题");
        ThemeAdapter adapter = new ThemeAdapter(mContext);
        adapter.setList(THEMES);
        gv_theme.setAdapter(adapter);
        gv_theme.setOnItemClickListener((parent, view, position, id) -> {
            MBaseAppData.setThemeColor(THEMES[position].getColor());
            setStatusBar();
            // Rebinding every cell moves the tick to the chosen colour.
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new MDroidEvent.ThemeEvent());
        });
    }

    private static class ThemeAdapter extends CommonListAdapter<ThemeInfo> {

        ThemeAdapter(Context context) {
            super(context);
            // Each cell uses core_theme_item, which has to contain tv_theme_color and
            // tv_theme_name for getCommonView.
            mLayoutId = R.layout.core_theme_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, ThemeInfo item, int position) {
            TextView color = holder.getView(R.id.tv_theme_color);
            // A new oval drawable is made on every bind and filled with the item's colour, so a
            // recycled cell never keeps another cell's colour.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(item.getColor());
            color.setBackground(circle);
            // Compares the stored colour value with the item's, and only an exact match gets the
            // tick.
            color.setText(item.getColor() == MBaseAppData.getThemeColor() ? "✓" : "");
            holder.setText(R.id.tv_theme_name, item.getName());
        }
    }
}
