// Stand-in for Alibaba feedback's FeedbackAPI: init keeps the app; openFeedbackActivity opens the stand-in
// FeedbackActivity (or reports NOT_INIT to the error callback); the leave callback runs when it closes.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;

import java.util.concurrent.Callable;

public class FeedbackAPI {
    static Application app;
    static Callable leaveCallback;
    static boolean translucent;
    private static FeedbackErrorCallback errorCallback;

    public static void init(Application application) {
        app = application;
    }

    public static void addErrorCallback(FeedbackErrorCallback callback) {
        errorCallback = callback;
    }

    public static void addLeaveCallback(Callable callback) {
        leaveCallback = callback;
    }

    public static void setTranslucent(boolean value) {
        translucent = value;
    }

    public static void openFeedbackActivity() {
        if (app == null) {
            if (errorCallback != null) errorCallback.onError(null, "FeedbackAPI not initialized", ErrorCode.NOT_INIT);
            return;
        }
        app.startActivity(new Intent(app, FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
