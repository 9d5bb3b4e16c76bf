/*
 * Null-tolerant collection checks built on size, so a null collection counts as empty and never
 * throws.
 */
package com.zenrovel.lib.common.utils;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> c) {
        return size(c) == 0;
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return size(c) > 0;
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }
}
