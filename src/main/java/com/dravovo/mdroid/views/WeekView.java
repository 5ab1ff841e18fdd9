/*
 * Builds seven round TextViews, one per entry in DAYS, whose clicks flip the matching mSelected
 * slot and repaint. setWeekValue and setSelectWeekEnd overwrite the array, getSelectValus
 * serialises it with the shared Gson, and refresh draws each toggle from the array and the current
 * theme colour.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Seven day toggles, Sunday first. The selection is kept as a JSON array of seven Booleans,
 * index 0 Sunday to 6 Saturday, true meaning the day is picked.
 */
public class WeekView extends LinearLayout {

    private static final String[] DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Index i matches DAYS[i] and child view i, which refresh relies on.
     */
    private final boolean[] mSelected = new boolean[7];

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 7; i++) {
            final int day = i;
            TextView tv = new TextView(context);
            tv.setText(DAYS[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(v -> {
                mSelected[day] = !mSelected[day];
                refresh();
            });
            // Width 0 with weight 1 gives each day an equal share; the margins are raw pixels, not
            // dp.
            LayoutParams lp = new LayoutParams(0, size, 1f);
            lp.setMargins(4, 4, 4, 4);
            addView(tv, lp);
        }
        refresh();
    }

    /** Restores the selection from its JSON form; null or empty clears it. */
    public void setWeekValue(String json) {
        List<Boolean> list = null;
        if (json != null && !json.isEmpty()) {
            list = MBaseAppData.getGson().fromJson(json, new TypeToken<List<Boolean>>() {}.getType());
        }
        for (int i = 0; i < 7; i++) {
            // Missing, short or null entries become false: "[true,false]" picks Sunday only.
            mSelected[i] = list != null && i < list.size() && Boolean.TRUE.equals(list.get(i));
        }
        refresh();
    }

    /** Picks Saturday and Sunday only. */
    public void setSelectWeekEnd() {
        for (int i = 0; i < 7; i++) {
            mSelected[i] = i == 0 || i == 6;
        }
        refresh();
    }

    public String getSelectValus() {
        // Gson writes the boolean array as a JSON array of seven values, the form setWeekValue
        // reads back.
        return MBaseAppData.getGson().toJson(mSelected);
    }

    private void refresh() {
        // The theme colour is read on every refresh, so a change shows at the next toggle.
        int theme = MBaseAppData.getThemeColor();
        for (int i = 0; i < 7; i++) {
            TextView tv = (TextView) getChildAt(i);
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            // Selected days get a theme-coloured fill with white text; others stay transparent
            // with a theme-coloured 2 px ring and text.
            bg.setColor(mSelected[i] ? theme : Color.TRANSPARENT);
            bg.setStroke(2, theme);
            tv.setBackground(bg);
            tv.setTextColor(mSelected[i] ? Color.WHITE : theme);
        }
    }
}
