/*
 * Null-tolerant array size checks: a null array counts as size 0.
 */
package com.zenrovel.lib.common.utils;

public class ArrayUtils {
    public static boolean isNotEmpty(Object[] array) {
        return size(array) > 0;
    }

    public static int size(Object[] array) {
        return array == null ? 0 : array.length;
    }
}
