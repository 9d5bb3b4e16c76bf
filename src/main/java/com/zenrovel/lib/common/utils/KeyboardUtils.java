/*
 * Shows or hides the soft keyboard for a view, using the InputMethodManager looked up from that
 * view's own context.
 */
package com.zenrovel.lib.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showSoftInput(View view) {
        // The input method opens only for the focused view, so focus is requested before asking
        // for the keyboard.
        view.requestFocus();
        imm(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view) {
        // The window token ties the hide to the view's window; a view not attached to a window has
        // no token and hides nothing.
        imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
