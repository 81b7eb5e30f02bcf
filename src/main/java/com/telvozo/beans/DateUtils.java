/*
 * Static-only helper with no instances; getToday starts from Calendar.getInstance, so the midnight
 * it returns is in the JVM's default time zone.
 */
package com.telvozo.beans;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    private DateUtils() {
    }

    /**
     * Today at 00:00:00.000.
     */
    public static Date getToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
