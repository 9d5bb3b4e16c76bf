/*
 * Static null and emptiness checks; isNotEmpty is false for a null collection as well as for an
 * empty one.
 */
package com.zenrovel.module.video.dlna.util;

import java.util.Collection;

public class ObjectUtils {
    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean nonNull(Object o) {
        return o != null;
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return c != null && !c.isEmpty();
    }
}
