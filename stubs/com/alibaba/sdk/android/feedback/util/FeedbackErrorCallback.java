// Stand-in for Alibaba feedback's FeedbackErrorCallback: told when the feedback screen fails.
package com.alibaba.sdk.android.feedback.util;

import android.content.Context;

public interface FeedbackErrorCallback {
    void onError(Context context, String errorMessage, ErrorCode code);
}
