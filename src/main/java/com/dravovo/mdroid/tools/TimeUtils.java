package com.dravovo.mdroid.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Dates are zero-padded yyyy-MM-dd, date-times yyyy-MM-dd HH:mm:ss. Parsing gives
 * null for text that does not match.
 */
public class TimeUtils {

    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(Date date) {
        return formatDate(date, DATE);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /** Re-formats a yyyy-MM-dd text; text that does not parse is returned as it is. */
    public static String formatDate(String date, String pattern) {
        Date d = getDate(date);
        return d == null ? date : formatDate(d, pattern);
    }

    public static String formatDateTime(Date date) {
        return formatDate(date, DATE_TIME);
    }

    /** Re-formats a yyyy-MM-dd HH:mm:ss text, e.g. "2018-04-10 16:00:00" with "HH:mm" gives "16:00". */
    public static String formatDateTime(String dateTime, String pattern) {
        Date d = getDateTime(dateTime);
        return d == null ? dateTime : formatDate(d, pattern);
    }

    /** Zero-padded HH:mm. */
    public static String formatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** Today as yyyy-MM-dd. */
    public static String getDate() {
        return formatDate(new Date());
    }

    public static String getTodayDate() {
        return getDate();
    }

    public static Date getDate(String date) {
        return parse(date, DATE);
    }

    /** yyyy-MM-dd HH:mm:ss; yyyy-MM-dd HH:mm is taken too. */
    public static Date getDateTime(String dateTime) {
        Date d = parse(dateTime, DATE_TIME);
        return d != null ? d : parse(dateTime, "yyyy-MM-dd HH:mm");
    }

    public static boolean isToday(Date date) {
        if (date == null) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
