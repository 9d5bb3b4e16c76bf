/*
 * Edit text that takes the back key before the input method sees it and reports it through an
 * optional listener.
 */
package com.zenrovel.module.video.play.ui.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * A subclass of {@link android.widget.EditText} that can intercept back from IME.
 */
public class EditTextPreIme extends AppCompatEditText {
    private KeyPreImeListener imeListener;

    public void setImeListener(KeyPreImeListener imeListener) {
        this.imeListener = imeListener;
    }

    public EditTextPreIme(Context context) {
        super(context);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPreIme(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Matching only the key code means both the press and the release of back call onBack, and
        // returning true keeps the key from the input method and the rest of dispatch, even when
        // no listener is set.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (imeListener != null) {
                imeListener.onBack();
            }
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public interface KeyPreImeListener {

        void onBack();
    }
}
