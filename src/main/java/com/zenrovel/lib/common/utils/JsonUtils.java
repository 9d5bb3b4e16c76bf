/*
 * Reads single values out of a JSONObject, giving the caller's default instead of throwing when
 * the key is missing.
 */
package com.zenrovel.lib.common.utils;

import org.json.JSONObject;

public class JsonUtils {
    /** The value as text (JSON text for an object or array), def when absent or null. */
    public static String getString(JSONObject obj, String key, String def) {
        Object value = obj.opt(key);
        return value == null || value == JSONObject.NULL ? def : value.toString();
    }

    public static int getInt(JSONObject obj, String key, int def) {
        // optInt coerces numbers and numeric strings, so 3.9 gives 3 and "12" gives 12; a missing
        // key or non-numeric text gives def.
        return obj.optInt(key, def);
    }
}
