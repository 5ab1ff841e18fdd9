package com.dravovo.mdroid.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class StringUtils {

    /** Mainland mobile number: 11 digits starting with 1[3-9]. */
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Unique base name without extension: time stamp plus a random suffix. */
    public static String createFileName() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
        return time + String.format(Locale.US, "%04d", new Random().nextInt(10000));
    }
}
