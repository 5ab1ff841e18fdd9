/*
 * Both pickers are built in initView. The constructor sets their values right after super, which
 * relies on initView having already created them. Confirming dismisses the dialog first and then
 * passes both values to the listener, if one is set.
 */
package com.lormelia.core.ui.popupmenu;

import android.view.View;
import android.widget.NumberPicker;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * Bottom hour and minute picker, preset to the given time. 确定 hands the listener a
 * HashMap<String, Integer> with "hour" and "minutes".
 */
public class PopupMenuTime extends BaseBottomAnimDialog {

    private NumberPicker np_hour, np_minute;

    public PopupMenuTime(View anchor, int hour, int minute) {
        super(anchor, true);
        np_hour.setValue(hour);
        np_minute.setValue(minute);
    }

    @Override
    public int getLayoutId() {
        return R.layout.core_popup_time;
    }

    @Override
    public void initView(View root) {
        // Hours run from 0 to 23 and minutes from 0 to 59.
        np_hour = picker(root, R.id.np_hour, 23);
        np_minute = picker(root, R.id.np_minute, 59);
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            HashMap<String, Integer> map = new HashMap<>();
            map.put("hour", np_hour.getValue());
            // The key is "minutes", and callers read it back under that name.
            map.put("minutes", np_minute.getValue());
            dismiss();
            if (listener != null) {
                listener.onPopupWindowItemClick(map);
            }
        });
    }

    private static NumberPicker picker(View root, int id, int max) {
        NumberPicker p = root.findViewById(id);
        p.setMinValue(0);
        p.setMaxValue(max);
        // Blocking descendant focus keeps the inner text box from taking focus, so values change
        // by scrolling only.
        p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Two digits with a leading zero, so 5 shows as 05.
        p.setFormatter(v -> String.format(Locale.CHINA, "%02d", v));
        return p;
    }
}
