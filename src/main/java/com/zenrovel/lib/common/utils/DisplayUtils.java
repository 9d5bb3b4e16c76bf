/*
 * Rounds dp times density to the nearest pixel. For example, 10 dp at density 1.5 gives 15.
 */
package com.zenrovel.lib.common.utils;

public class DisplayUtils {
    public static int dpToPx(float dp) {
        return (int) (dp * AppContext.get().getResources().getDisplayMetrics().density + 0.5f);
    }
}
