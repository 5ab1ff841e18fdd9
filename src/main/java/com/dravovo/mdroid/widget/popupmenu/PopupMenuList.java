/*
 * Builds a bottom menu at run time: initView finds the empty container, then the constructor adds
 * one centred 16sp text row per entry, and each row's click closes the menu before passing its own
 * entry to the listener.
 */
package com.dravovo.mdroid.widget.popupmenu;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;

import java.util.List;

/**
 * Bottom menu with one row per MenuParamInfo (its title in its colour). A tap closes the menu and
 * hands the row's MenuParamInfo to the listener.
 */
public class PopupMenuList extends BaseBottomAnimDialog {

    private LinearLayout layout_menu;

    public PopupMenuList(View anchor, List<MenuParamInfo> menus) {
        super(anchor, true);
        // Rows are 50dp high in pixels, e.g. 150px at density 3.
        int rowHeight = (int) (50 * getContext().getResources().getDisplayMetrics().density);
        for (MenuParamInfo info : menus) {
            // A divider goes before every row but the first, so n entries give n - 1 one-pixel
            // lines; an empty list leaves the menu empty.
            if (layout_menu.getChildCount() > 0) {
                View line = new View(getContext());
                line.setBackgroundResource(R.color.mdroid_line);
                layout_menu.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            }
            TextView row = new TextView(getContext());
            row.setText(info.getTitle());
            row.setTextColor(info.getColor());
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER);
            row.setOnClickListener(v -> {
                dismiss();
                if (listener != null) listener.onPopupWindowItemClick(info);
            });
            layout_menu.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        }
    }

    @Override
    public void initView(View root) {
        layout_menu = root.findViewById(R.id.layout_menu);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_list;
    }
}
