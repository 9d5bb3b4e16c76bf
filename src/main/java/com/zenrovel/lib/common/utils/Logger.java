/*
 * Thin wrappers over android.util.Log. The one-argument methods log at debug level under the fixed
 * TAG, and the two-argument ones use the caller's tag. Most names are aliases with the same
 * behaviour: log, print, debug and d all write debug lines, info and i write info, w writes a
 * warning, and error and e write errors.
 */
package com.zenrovel.lib.common.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "ustv";

    public static void log(String msg) { Log.d(TAG, msg); }

    public static void log(String tag, String msg) { Log.d(tag, msg); }

    public static void logTagged(String tag, String msg) { Log.d(tag, msg); }

    public static void print(String msg) { Log.d(TAG, msg); }

    public static void debug(String msg) { Log.d(TAG, msg); }

    public static void debug(String tag, String msg) { Log.d(tag, msg); }

    public static void d(String msg) { Log.d(TAG, msg); }

    public static void d(String tag, String msg) { Log.d(tag, msg); }

    public static void info(String tag, String msg) { Log.i(tag, msg); }

    public static void i(String tag, String msg) { Log.i(tag, msg); }

    public static void w(String tag, String msg) { Log.w(tag, msg); }

    /**
     * String.valueOf turns a null message into the text "null" before it reaches Log, which does
     * not accept a null message.
     */
    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
