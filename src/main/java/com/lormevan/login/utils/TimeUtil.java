package com.lormevan.login.utils;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * 两个时间在该时区是否同一天
     */
    public static boolean isSameDay(long millisA, long millisB, TimeZone timeZone) {
        Calendar a = Calendar.getInstance(timeZone);
        a.setTimeInMillis(millisA);
        Calendar b = Calendar.getInstance(timeZone);
        b.setTimeInMillis(millisB);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
