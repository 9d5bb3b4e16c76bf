// Stand-in for QMUI 1.x QMUIKeyboardHelper: focuses an EditText and opens the soft keyboard for it.
package com.qmuiteam.qmui.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class QMUIKeyboardHelper {
    public static void showKeyboard(final EditText editText, boolean delay) {
        if (editText == null) return;
        editText.requestFocus();
        Runnable show = () -> {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        };
        if (delay) editText.postDelayed(show, 200);
        else show.run();
    }
}
