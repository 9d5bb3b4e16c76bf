/*
 * Both methods read the current Application through ActivityThread.currentApplication on every
 * call, and nothing is cached.
 */
package com.zenrovel.lib.common.utils;

import android.app.ActivityThread;
import android.content.Context;

/**
 * The running Application, looked up each time.
 */
public class AppContext {
    public static Context get() {
        return ActivityThread.currentApplication();
    }

    public static Context getContext() {
        return get();
    }
}
