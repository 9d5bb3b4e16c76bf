// Stand-in for Umeng in the Robolectric run: the served jars' classes fail the JVM's bytecode verifier (no stack
// map frames), so these come first on the test class path.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UHandler {
    void handleMessage(Context context, UMessage msg);
}
