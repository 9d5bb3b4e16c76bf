/*
 * The same as PreferenceUtils: a new PreferenceStore wrapper on the common file for each call.
 */
package com.zenrovel.lib.common.utils;

public class SpUtils extends PreferenceStore {
    private SpUtils() {
        super(COMMON);
    }

    public static SpUtils getInstance() {
        return new SpUtils();
    }
}
