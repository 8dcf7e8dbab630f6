/*
 * Converts the gap between millisecond timestamps into whole days, using fixed 24-hour days.
 */
package com.ixrinix.utilities;

public class DateUtils {

    public static final long SECONDS_IN_MILL = 1000;
    public static final long MINUTES_IN_MILLI = SECONDS_IN_MILL * 60;
    public static final long HOURS_IN_MILLI = MINUTES_IN_MILLI * 60;
    public static final long DAYS_IN_MILLI = HOURS_IN_MILLI * 24;

    public static long getDifferenceInDays(long date1, long date2) {
        // Integer division truncates toward zero: 36 hours gives 1, and -36 hours gives -1.
        return (date1 - date2) / DAYS_IN_MILLI;
    }

    public static long daysElapsedSince(long dateInMilli)
    {
        long timeNow = System.currentTimeMillis();
        return getDifferenceInDays(timeNow, dateInMilli);
    }
}
