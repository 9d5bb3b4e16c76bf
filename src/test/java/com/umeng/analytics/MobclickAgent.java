// Stand-in for Umeng in the Robolectric run: the served jars' classes fail the JVM's bytecode verifier (no stack
// map frames), so these come first on the test class path.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    public static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
