/*
 * Shows a bottom sheet of number pickers for a date and, on request, a time, keeps the day range
 * and the lunar text in step with the picked year and month, and returns the choice as a map. The
 * constructor seeds the pickers from a preset string, initView wires the pickers and buttons, and
 * every change of year, month or day reruns updateDays and getLunarDate. showHourMinute has to be
 * called for the map to carry "time".
 */
package com.dravovo.mdroid.widget.popupmenu;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.calendar.LunarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Bottom date picker (year, month, day; hour and minute after showHourMinute) with the lunar text
 * of the picked day. 确定 hands the listener a HashMap: "date" yyyy-MM-dd, "lunarMode",
 * "lunarDate" and, with hour and minute shown, "time" HH:mm:ss.
 */
public class PopupMenuDate extends BaseBottomAnimDialog {

    private NumberPicker np_year, np_month, np_day, np_hour, np_minute;
    private TextView tv_lunar;
    private boolean mLunarMode;

    /**
     * @param lunarMode  handed back as "lunarMode"
     * @param presetDate yyyy-MM-dd or yyyy-MM-dd HH:mm:ss; anything else starts at now
     */
    public PopupMenuDate(View anchor, String title, boolean lunarMode, String presetDate) {
        // The pickers are used right after this call, so the base constructor must already have
        // inflated the layout and run initView.
        super(anchor, true);
        mLunarMode = lunarMode;
        ((TextView) findViewById(R.id.spinner_title)).setText(title);
        Calendar c = Calendar.getInstance();
        // The longer pattern goes first: parse accepts a string that merely starts with a match,
        // so yyyy-MM-dd tried first would take a full timestamp and drop its time. A null or
        // unparsable preset leaves c at now.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                c.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(presetDate));
                break;
            } catch (ParseException | NullPointerException e) {
                // try the next pattern
            }
        }
        np_year.setValue(c.get(Calendar.YEAR));
        np_month.setValue(c.get(Calendar.MONTH) + 1);
        // The day range is cut to the preset month before the day value goes in, so the day is set
        // against that month's length rather than 31.
        updateDays();
        np_day.setValue(c.get(Calendar.DAY_OF_MONTH));
        np_hour.setValue(c.get(Calendar.HOUR_OF_DAY));
        np_minute.setValue(c.get(Calendar.MINUTE));
        tv_lunar.setText(getLunarDate());
    }

    @Override
    public void initView(View root) {
        np_year = picker(root, R.id.np_year, 1901, 2099);
        np_month = picker(root, R.id.np_month, 1, 12);
        np_day = picker(root, R.id.np_day, 1, 31);
        np_hour = picker(root, R.id.np_hour, 0, 23);
        np_minute = picker(root, R.id.np_minute, 0, 59);
        tv_lunar = root.findViewById(R.id.tv_lunar);
        // Year, month and day share one listener; hour and minute need none because the lunar text
        // depends on the day only.
        NumberPicker.OnValueChangeListener change = (p, oldVal, newVal) -> {
            updateDays();
            tv_lunar.setText(getLunarDate());
        };
        np_year.setOnValueChangedListener(change);
        np_month.setOnValueChangedListener(change);
        np_day.setOnValueChangedListener(change);
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            HashMap<String, Object> map = new HashMap<>();
            // For example 2023, 4 and 7 give "2023-04-07"; the "time" entry below always ends in
            // :00.
            map.put("date", String.format(Locale.CHINA, "%04d-%02d-%02d",
                    np_year.getValue(), np_month.getValue(), np_day.getValue()));
            map.put("lunarMode", mLunarMode);
            map.put("lunarDate", getLunarDate());
            // The hour picker's visibility, set by showHourMinute, decides whether the time is
            // returned.
            if (np_hour.getVisibility() == View.VISIBLE) {
                map.put("time", String.format(Locale.CHINA, "%02d:%02d:00", np_hour.getValue(), np_minute.getValue()));
            }
            dismiss();
            if (listener != null) listener.onPopupWindowItemClick(map);
        });
    }

    public void showHourMinute() {
        np_hour.setVisibility(View.VISIBLE);
        np_minute.setVisibility(View.VISIBLE);
    }

    private static NumberPicker picker(View root, int id, int min, int max) {
        NumberPicker p = root.findViewById(id);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Only the two-digit pickers (month, day, hour, minute) are zero-padded, e.g. 7 shows as
        // 07; the year range ends above 99 and keeps plain numbers.
        if (max < 100) p.setFormatter(v -> String.format(Locale.CHINA, "%02d", v));
        return p;
    }

    /** Keeps the day within the length of the picked month. */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // Day 1 keeps the calendar from rolling into the next month; February 2024 gives a maximum
        // of 29.
        c.set(np_year.getValue(), np_month.getValue() - 1, 1);
        np_day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private String getLunarDate() {
        Calendar c = Calendar.getInstance();
        // Midnight of the picked day; the time pickers play no part.
        c.set(np_year.getValue(), np_month.getValue() - 1, np_day.getValue(), 0, 0, 0);
        return new LunarUtils().getLunarString(c.getTime());
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_date;
    }
}
