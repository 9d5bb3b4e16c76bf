// Stand-in for Alibaba feedback's feedback screen: a text box and a Send button; a sent message is kept in
// the "feedback" preferences (key "messages", one a line) and the screen closes.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FeedbackActivity extends Activity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText text = new EditText(this);
        text.setHint("Feedback");
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> {
            String message = text.getText().toString().trim();
            if (message.isEmpty()) return;
            SharedPreferences prefs = getSharedPreferences("feedback", MODE_PRIVATE);
            String old = prefs.getString("messages", "");
            prefs.edit().putString("messages", old.isEmpty() ? message : old + "\n" + message).apply();
            finish();
        });
        root.addView(text);
        root.addView(send);
        setContentView(root);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        try {
            if (isFinishing() && FeedbackAPI.leaveCallback != null) FeedbackAPI.leaveCallback.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
