/*
 * Shows short toasts through the application context. getText keeps any styling in a string
 * resource.
 */
package com.zenrovel.lib.common.utils;

import android.widget.Toast;

public class ToastUtils {
    public static void show(CharSequence text) {
        Toast.makeText(AppContext.get(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(AppContext.get().getText(resId));
    }
}
