/*
 * Gives the current wall-clock time as 24-hour "HH:mm" in the device's time zone, for example
 * "14:05".
 */
package com.zenrovel.lib.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String getSystemTime() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }
}
