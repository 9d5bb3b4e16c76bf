/*
 * getDeviceId returns ANDROID_ID from secure settings, or the empty string when it is unset.
 * getModel returns Build.MODEL.
 */
package com.zenrovel.lib.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
