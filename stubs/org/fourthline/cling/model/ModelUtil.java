// Stand-in for Cling's ModelUtil: UPnP H:MM:SS time strings.
package org.fourthline.cling.model;

public class ModelUtil {
    public static String toTimeString(long seconds) {
        return String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Null, empty or NOT_IMPLEMENTED gives 0 here, where Cling throws.
     */
    public static long fromTimeString(String s) {
        if (s == null || s.isEmpty() || s.startsWith("NOT_IMPLEMENTED")) return 0;
        long total = 0;
        for (String part : s.split("\\.")[0].split(":")) total = total * 60 + Long.parseLong(part.trim());
        return total;
    }
}
