/*
 * A PreferenceStore fixed to the common file; each getInstance call builds a new wrapper.
 */
package com.zenrovel.lib.common.utils;

public class PreferenceUtils extends PreferenceStore {
    private PreferenceUtils() {
        super(COMMON);
    }

    public static PreferenceUtils getInstance() {
        return new PreferenceUtils();
    }
}
