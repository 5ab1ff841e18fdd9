package com.lormelia.core.utils;

import android.content.Context;

import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Statutory holidays, read from the string-array core_holiday: "name|first rest day|last rest
 * day|make-up work days" (dates yyyy-MM-dd, work days comma separated).
 */
public class CommonUtils {

    /**
     * Every rest day (kind 0) or make-up work day (kind 1) of a year as yyyy-MM-dd, or null when
     * the year is not listed.
     */
    public static String[] getHolidayYear(Context context, int kind, int year) {
        List<String> days = new ArrayList<>();
        boolean listed = false;
        for (String item : context.getResources().getStringArray(R.array.core_holiday)) {
            String[] parts = item.split("\\|", -1);
            if (!parts[1].startsWith(year + "-")) {
                continue;
            }
            listed = true;
            if (kind == 0) {
                Calendar c = toCalendar(parts[1]);
                String day;
                do {
                    day = String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                    days.add(day);
                    c.add(Calendar.DAY_OF_MONTH, 1);
                } while (day.compareTo(parts[2]) < 0);
            } else if (!parts[3].equals("")) {
                for (String work : parts[3].split(",")) {
                    days.add(work);
                }
            }
        }
        return listed ? days.toArray(new String[0]) : null;
    }

    /**
     * Holidays not over by the given day (yyyy-MM-dd), in date order: {name, first day, last day}.
     */
    public static List<String[]> getHolidayList(Context context, String from) {
        List<String[]> list = new ArrayList<>();
        for (String item : context.getResources().getStringArray(R.array.core_holiday)) {
            String[] parts = item.split("\\|", -1);
            if (parts[2].compareTo(from) >= 0) {
                list.add(new String[]{parts[0], parts[1], parts[2]});
            }
        }
        return list;
    }

    private static Calendar toCalendar(String date) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8, 10)));
        return c;
    }
}
