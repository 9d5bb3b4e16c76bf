/*
 * Stores and reads the last city under one SpUtils key. setCity overwrites any earlier value.
 */
package com.zenrovel.lib.common.location;

import com.zenrovel.lib.common.utils.SpUtils;

/** The city of the last IP location, "" until one is known. */
public class LocationCache {
    private static final String KEY = "location_city";

    public static String getCity() {
        return SpUtils.getInstance().getString(KEY, "");
    }

    public static void setCity(String city) {
        SpUtils.getInstance().put(KEY, city);
    }
}
