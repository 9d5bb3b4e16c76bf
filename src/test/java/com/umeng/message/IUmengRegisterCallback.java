// Stand-in for Umeng in the Robolectric run: the served jars' classes fail the JVM's bytecode verifier (no stack
// map frames), so these come first on the test class path.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
