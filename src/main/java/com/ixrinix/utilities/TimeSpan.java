package com.ixrinix.utilities;

public class TimeSpan {

    public long milliseconds = 0;

    public static TimeSpan FromMilliseconds(long ms)
    {
        TimeSpan ts = new TimeSpan();
        ts.milliseconds = ms;
        return ts;
    }

    /**
     * A null span counts as zero.
     */
    public static TimeSpan Add(TimeSpan ts1, TimeSpan ts2)
    {
        long ms = 0;
        if (ts1 != null) ms += ts1.milliseconds;
        if (ts2 != null) ms += ts2.milliseconds;
        return FromMilliseconds(ms);
    }

    /**
     * The two largest units, e.g. 2d 5h, 3h 12m or 7m. Negative spans show as 0m.
     */
    public String toDisplayString()
    {
        long ms = Math.max(0, milliseconds);
        long days = ms / DateUtils.DAYS_IN_MILLI;
        long hours = (ms % DateUtils.DAYS_IN_MILLI) / DateUtils.HOURS_IN_MILLI;
        long minutes = (ms % DateUtils.HOURS_IN_MILLI) / DateUtils.MINUTES_IN_MILLI;

        if (days > 0)
            return days + "d " + hours + "h";
        if (hours > 0)
            return hours + "h " + minutes + "m";
        return minutes + "m";
    }
}
