/*
 * Converts epoch milliseconds to calendar fields and text in the device's default time zone. Each
 * call builds a fresh Calendar or formatter.
 */
package com.zenrovel.lib.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static Calendar calendar(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c;
    }

    public static String formatDate(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }

    /** "mm:ss", or "H:mm:ss" from one hour on. */
    public static String formatTime(long ms) {
        // Sub-second parts are dropped. For example, 3,725,000 ms is 3725 s, which reaches 3600
        // and gives 1:02:05, while 65,000 ms gives 01:05.
        long s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static String formatDuration(int ms) {
        // The int widens to long, so durations are also taken in milliseconds.
        return formatTime(ms);
    }

    public static boolean isToday(long ms) {
        Calendar c = calendar(ms), now = Calendar.getInstance();
        // Year and day of year must both match. Comparing the day alone would match the same date
        // in another year.
        return c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** 1 = Monday ... 7 = Sunday. */
    public static int getDayOfWeek(long ms) {
        int day = calendar(ms).get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday as 1 through Saturday as 7. Subtracting 1 makes Monday 1, and
        // Sunday is mapped to 7.
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    public static int getDayOfMonth(long ms) {
        return calendar(ms).get(Calendar.DAY_OF_MONTH);
    }

    public static int getYear(long ms) {
        return calendar(ms).get(Calendar.YEAR);
    }

    public static int getMonth(long ms) {
        // Calendar months start at 0, so adding 1 gives 1 to 12.
        return calendar(ms).get(Calendar.MONTH) + 1;
    }

    public static int getDay(long ms) {
        return getDayOfMonth(ms);
    }
}
