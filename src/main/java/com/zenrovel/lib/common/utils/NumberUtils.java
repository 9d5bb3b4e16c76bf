/*
 * Turns numbers into display strings.
 */
package com.zenrovel.lib.common.utils;

import java.util.Locale;

public class NumberUtils {
    /** Counts from 10000 on as "1.2万". */
    public static String formatCount(long count) {
        // Example: 12345 / 10000.0 = 1.2345, which prints as "1.2万", and 19999 rounds up to
        // "2.0万". 9999 and negative counts print as plain digits. Locale.US keeps the decimal
        // point a dot.
        return count < 10000 ? String.valueOf(count) : String.format(Locale.US, "%.1f万", count / 10000.0);
    }

    public static String format(int number) {
        return String.valueOf(number);
    }
}
