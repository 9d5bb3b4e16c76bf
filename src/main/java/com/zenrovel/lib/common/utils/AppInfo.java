/*
 * Reads facts about the installed app on every call, using the PackageManager of AppContext.get():
 * version code and name, package, label, and channel meta-data. getCopyrightArg gives the current
 * calendar year as an Object, ready to be a format argument. isValid treats any Throwable from the
 * signature check, including a link error, as not valid.
 */
package com.zenrovel.lib.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zenrovel.sec.AESEncrypt;

import java.util.Calendar;

public class AppInfo {

    private static PackageInfo packageInfo() {
        Context context = AppContext.get();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package shouldn't fail, so the checked exception becomes an
            // unchecked one instead of a declared throw.
            throw new IllegalStateException(e);
        }
    }

    public static int getAppVersion() {
        return packageInfo().versionCode;
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static String getPackageName() {
        return AppContext.get().getPackageName();
    }

    public static String getAppName() {
        Context context = AppContext.get();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The UMENG_CHANNEL meta-data, "" when absent. */
    public static String getChannel() {
        Context context = AppContext.get();
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data at all, hence this check
            // before getString.
            String channel = meta == null ? null : meta.getString("UMENG_CHANNEL");
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static Object getCopyrightArg() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The app's integrity check: only the native signature check passes it. */
    public static boolean isValid(Context context) {
        try {
            // Only a return value of exactly 1 counts. Any other number, like an exception, gives
            // false.
            return AESEncrypt.checkSignature(context) == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Plug-in downloads need a network. */
    public static boolean isAllowed(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
