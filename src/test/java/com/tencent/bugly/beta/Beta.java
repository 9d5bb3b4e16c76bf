// Stand-in for Bugly's upgrade module in the Robolectric run (see Bugly): an upgrade check finds no new version.
package com.tencent.bugly.beta;

public class Beta {
    public static int checks;

    public static void checkUpgrade(boolean manual, boolean silent) {
        checks++;
    }
}
