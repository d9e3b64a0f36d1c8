package com.garneza.wellness.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Local-day helpers. Entries are keyed by the day's "yyyy-MM-dd" text.
 */
public class DateUtil {

    private DateUtil() {
        // Prevent instantiation
    }

    /**
     * The local day of date as "yyyy-MM-dd". A new format per call, since SimpleDateFormat is not
     * thread-safe and this also runs on a worker.
     */
    public static String cleanDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * Moves cal to 00:00:00.000 of its day and returns it.
     */
    public static Calendar cleanCalendar(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * True from tomorrow 00:00 on; any time today is not the future.
     */
    public static boolean isFuture(Date date) {
        Calendar tomorrow = cleanCalendar(Calendar.getInstance());
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return !date.before(tomorrow.getTime());
    }

    public static long getStartTimeOfToday() {
        return cleanCalendar(Calendar.getInstance()).getTimeInMillis();
    }
}
