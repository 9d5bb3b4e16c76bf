// Stand-in for Umeng in the Robolectric run: the served jars' classes fail the JVM's bytecode verifier (no stack
// map frames), so these come first on the test class path. Keeps the init arguments.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String pushSecret;
    public static boolean logEnabled;

    public static void init(Context context, int deviceType, String pushSecret) {
        UMConfigure.pushSecret = pushSecret;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
