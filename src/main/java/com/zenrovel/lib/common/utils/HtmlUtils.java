/*
 * Removes everything between angle brackets. Null gives the empty string, and entities stay
 * encoded.
 */
package com.zenrovel.lib.common.utils;

public class HtmlUtils {
    public static String stripHtmlTags(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", "");
    }
}
