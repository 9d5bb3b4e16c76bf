/*
 * Shows an activity styled as a dialog, with a title, two buttons and a checkbox, and reports taps
 * and toggles to the caller's DialogListener. show() stores the DialogParams in the static field
 * and starts the activity. onCreate copies them into dialogParams, fills the views and registers
 * itself for clicks and checks, and those callbacks read only dialogParams. Either button calls
 * the listener and then finishes, and onDestroy releases the static reference.
 */
package com.zenrovel.lib.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenrovel.lib.common.R;

import java.io.Serializable;

/**
 * Parameters pass through a static field rather than intent extras, so the listener does not need
 * to be serialized. Only one dialog's parameters wait there at a time; each dialog keeps its own
 * once created.
 */
public class DialogActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    static DialogParams params;
    /** The parameters this dialog was created with; a later show() does not change them. */
    private DialogParams dialogParams;


    public static void show(Context context, DialogParams dialogParams) {
        // Stored before startActivity, so onCreate finds it.
        params = dialogParams;
        Intent intent = new Intent(context, DialogActivity.class);

        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; Android rejects the call without it.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; once content is set, the feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog);
        // Outside touches do not close the dialog, but the back key still finishes it without
        // calling the listener.
        setFinishOnTouchOutside(false);
        // A null params, as after the process is recreated, closes the dialog at once.
        if (params == null) {
            finish();
            return;
        }
        dialogParams = params;
        TextView title = findViewById(R.id.title);
        // Empty or null texts keep the text from the layout.
        if (!TextUtils.isEmpty(params.title)) {
            title.setText(params.title);
        }


        TextView leftBtn = findViewById(R.id.left_btn);
        if (!TextUtils.isEmpty(params.leftText)) {
            leftBtn.setText(params.leftText);
        }
        leftBtn.setOnClickListener(this);
        TextView rightBtn = findViewById(R.id.right_btn);
        if (!TextUtils.isEmpty(params.rightText)) {
            rightBtn.setText(params.rightText);
        }
        rightBtn.setOnClickListener(this);
        CheckBox ignoreText = findViewById(R.id.ignore);
        if (!TextUtils.isEmpty(params.ignoreText)) {
            ignoreText.setText(params.ignoreText);
        }
        // The checked state is set before the listener is attached, so the initial value fires no
        // onCheckChanged.
        ignoreText.setChecked(params.ignoreChecked);
        ignoreText.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.left_btn) {
            // Without a listener, either button only closes the dialog.
            if (dialogParams.listener != null) {
                dialogParams.listener.onCancel();
            }
            finish();

        } else if (i == R.id.right_btn) {
            if (dialogParams.listener != null) {
                dialogParams.listener.onConfirm();
            }
            finish();
        }
    }

    /**
     * Setters return this for chaining; ignoreChecked has no setter and is set on the field
     * directly.
     */
    public static class DialogParams implements Serializable {
        public DialogListener listener;
        public String title;
        public String leftText;
        public String rightText;
        public String ignoreText;

        public boolean ignoreChecked;

        public DialogParams setTitle(String title) {
            this.title = title;
            return this;
        }


        public DialogParams setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public DialogParams setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public DialogParams setIgnoreText(String ignoreText) {
            this.ignoreText = ignoreText;
            return this;
        }

        public DialogParams setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the static reference so the listener is released with the dialog, unless the
        // dialog is only being recreated or the reference is already another dialog's.
        if (isFinishing() && params == dialogParams) {
            params = null;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle is reported at once, before either button is pressed.
        if (dialogParams.listener != null) {
            dialogParams.listener.onCheckChanged(isChecked);
        }
    }

    public interface DialogListener {
        void onCancel();

        void onConfirm();

        void onCheckChanged(boolean isChecked);
    }

}
