/*
 * Closes any Closeable without a checked exception reaching the caller: a null argument is skipped
 * and an IOException from close is swallowed, while a RuntimeException still propagates.
 */
package com.zenrovel.lib.common.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
