package com.lormelia.core.ui.remind;

import android.content.Context;

import com.lormelia.core.R;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.utils.FestivalUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The next day of each festival (core_festival) and solar term, for the holiday list.
 */
class HolidayDays {

    /** Solar (S) or lunar (L) month-day of each festival; 除夕 is the last day of the 12th month. */
    private static final Map<String, String> FESTIVAL_DAYS = new HashMap<>();

    static {
        String[] days = {"元旦", "S01-01", "情人节", "S02-14", "妇女节", "S03-08", "植树节", "S03-12", "愚人节", "S04-01",
                "劳动节", "S05-01", "青年节", "S05-04", "儿童节", "S06-01", "建党节", "S07-01", "建军节", "S08-01",
                "教师节", "S09-10", "国庆节", "S10-01", "平安夜", "S12-24", "圣诞节", "S12-25", "春节", "L01-01",
                "元宵节", "L01-15", "龙抬头", "L02-02", "端午节", "L05-05", "七夕", "L07-07", "中元节", "L07-15",
                "中秋节", "L08-15", "重阳节", "L09-09", "腊八节", "L12-08", "小年", "L12-23", "除夕", "L12-30"};
        for (int i = 0; i < days.length; i += 2) {
            FESTIVAL_DAYS.put(days[i], days[i + 1]);
        }
    }

    /** 21st-century constants of the solar-term formula, in the order of get24SolarHoliday (立春 first). */
    private static final double[] TERM_C = {3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04, 5.678, 21.37, 7.108,
            22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94, 5.4055, 20.12};

    /**
     * {name, day index (days since 1970-01-01)} of every festival and solar term, on or after today,
     * soonest first. A festival without a known day is left out.
     */
    static List<Object[]> getList(Context context, Calendar today) {
        int year = today.get(Calendar.YEAR);
        int from = SchedulerRemember.epochDay(year, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        List<Object[]> list = new ArrayList<>();
        for (String name : context.getResources().getStringArray(R.array.core_festival)) {
            String spec = FESTIVAL_DAYS.get(name);
            if (spec == null) {
                continue;
            }
            int month = Integer.parseInt(spec.substring(1, 3));
            int day = Integer.parseInt(spec.substring(4, 6));
            for (int y = year - 1; y <= year + 1; y++) {
                int d = spec.charAt(0) == 'L' ? SchedulerRemember.lunarToSolar(y, month, day, false)
                        : SchedulerRemember.epochDay(y, month, day);
                if (d >= from) {
                    list.add(new Object[]{name, d});
                    break;
                }
            }
        }
        List<String> terms = FestivalUtils.get24SolarHoliday();
        for (int i = 0; i < terms.size(); i++) {
            int d = solarTermDay(year, i);
            list.add(new Object[]{terms.get(i), d >= from ? d : solarTermDay(year + 1, i)});
        }
        Collections.sort(list, (a, b) -> Integer.compare((int) a[1], (int) b[1]));
        return list;
    }

    /**
     * Day index of solar term i (0 立春 … 23 大寒) in a year of 2001-2099: [Y*0.2422+C] - [L/4], where
     * L is Y, or Y-1 for the January and February terms.
     */
    static int solarTermDay(int year, int i) {
        int y = year % 100;
        int month = (i / 2 + 1) % 12 + 1;
        int leaps = (i <= 1 || i >= 22 ? y - 1 : y) / 4;
        int day = (int) Math.floor(y * 0.2422 + TERM_C[i]) - leaps;
        if ((year == 2019 && i == 22) || (year == 2026 && i == 1)) {
            day--;
        }
        return SchedulerRemember.epochDay(year, month, day);
    }

    static Calendar toCalendar(int epochDay) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1970, Calendar.JANUARY, 1);
        c.add(Calendar.DAY_OF_MONTH, epochDay);
        return c;
    }
}
