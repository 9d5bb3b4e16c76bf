// Stand-in for Tencent Bugly in the Robolectric run: the served jar's classes fail the JVM's bytecode verifier
// (no stack map frames), so this class comes first on the test class path. init keeps the app id it is given.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static String appId;

    public static void init(Context context, String appId, boolean debug) {
        Bugly.appId = appId;
    }
}
