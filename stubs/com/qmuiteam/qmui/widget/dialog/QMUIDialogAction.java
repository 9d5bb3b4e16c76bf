// Stand-in for QMUI 1.x QMUIDialogAction: a dialog button's label and its click listener.
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {
    final CharSequence mText;
    final ActionListener mListener;

    public QMUIDialogAction(CharSequence text, ActionListener listener) {
        mText = text;
        mListener = listener;
    }

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}
