// Stand-in for QMUI 1.x QMUIDialog and its message, edit-text, menu and checkable builders.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends Dialog {

    /**
     * Uses the platform's default Dialog theme with only the title bar removed, whereas QMUI's
     * one-argument constructor applies its own QMUI dialog style.
     */
    public QMUIDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class MessageDialogBuilder extends QMUIDialogBuilder<MessageDialogBuilder> {
        private CharSequence mMessage;

        public MessageDialogBuilder(Context context) {
            super(context);
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        @Override
        protected void onCreateContent(QMUIDialog dialog, ViewGroup parent) {
            TextView text = new TextView(mContext);
            text.setText(mMessage);
            // The message colour is fixed here, where QMUI reads it from its dialog theme
            // attributes.
            text.setTextColor(Color.DKGRAY);
            parent.addView(text);
        }
    }

    public static class EditTextDialogBuilder extends QMUIDialogBuilder<EditTextDialogBuilder> {
        private final EditText mEditText;

        public EditTextDialogBuilder(Context context) {
            super(context);
            mEditText = new EditText(context);
        }

        public EditTextDialogBuilder setPlaceholder(String placeholder) {
            mEditText.setHint(placeholder);
            return this;
        }

        public EditTextDialogBuilder setInputType(int inputType) {
            mEditText.setInputType(inputType);
            return this;
        }

        public EditText getEditText() {
            return mEditText;
        }

        @Override
        protected void onCreateContent(QMUIDialog dialog, ViewGroup parent) {
            if (mEditText.getParent() != null) ((ViewGroup) mEditText.getParent()).removeView(mEditText);
            parent.addView(mEditText);
        }
    }

    /** Rows of items; a tap hands the dialog and the row index to the listener. */
    public static abstract class MenuBaseDialogBuilder<T extends QMUIDialogBuilder> extends QMUIDialogBuilder<T> {
        protected final List<CharSequence> mItems = new ArrayList<>();
        protected final List<TextView> mRows = new ArrayList<>();
        private DialogInterface.OnClickListener mListener;

        public MenuBaseDialogBuilder(Context context) {
            super(context);
        }

        @SuppressWarnings("unchecked")
        public T addItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            for (CharSequence item : items) mItems.add(item);
            mListener = listener;
            return (T) this;
        }

        protected void onItemClick(int index) {
            if (mListener != null) mListener.onClick(mDialog, index);
        }

        @Override
        protected void onCreateContent(QMUIDialog dialog, ViewGroup parent) {
            mRows.clear();
            for (int i = 0; i < mItems.size(); i++) {
                final int index = i;
                TextView row = new TextView(mContext);
                row.setText(mItems.get(i));
                row.setTextColor(Color.BLACK);
                row.setPadding(0, dp(12), 0, dp(12));
                row.setOnClickListener(v -> onItemClick(index));
                mRows.add(row);
                parent.addView(row);
            }
        }
    }

    public static class MenuDialogBuilder extends MenuBaseDialogBuilder<MenuDialogBuilder> {
        public MenuDialogBuilder(Context context) {
            super(context);
        }
    }

    /** Items with one checked row, marked with a check sign and the accent colour. */
    public static class CheckableDialogBuilder extends MenuBaseDialogBuilder<CheckableDialogBuilder> {
        private int mCheckedIndex = -1;

        public CheckableDialogBuilder(Context context) {
            super(context);
        }

        public CheckableDialogBuilder setCheckedIndex(int index) {
            mCheckedIndex = index;
            return this;
        }

        private void mark() {
            for (int i = 0; i < mRows.size(); i++) {
                boolean checked = i == mCheckedIndex;
                // This stub marks the checked row by putting a check sign in front of its text and
                // tinting it, where QMUI's checkable rows show a check-mark image instead.
                mRows.get(i).setText(checked ? "✓ " + mItems.get(i) : mItems.get(i));
                mRows.get(i).setSelected(checked);
                mRows.get(i).setTextColor(checked ? Color.rgb(0x1E, 0x88, 0xE5) : Color.BLACK);
            }
        }

        @Override
        protected void onItemClick(int index) {
            mCheckedIndex = index;
            mark();
            super.onItemClick(index);
        }

        @Override
        protected void onCreateContent(QMUIDialog dialog, ViewGroup parent) {
            super.onCreateContent(dialog, parent);
            mark();
        }
    }
}
