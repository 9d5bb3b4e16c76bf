// Stand-in for Alibaba feedback's ErrorCode: why the feedback screen could not be used.
package com.alibaba.sdk.android.feedback.util;

public enum ErrorCode {
    NOT_INIT
}
