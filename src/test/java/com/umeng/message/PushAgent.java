// Stand-in for Umeng in the Robolectric run: the served jars' classes fail the JVM's bytecode verifier (no stack
// map frames), so these come first on the test class path. Registration keeps its callback (the device answers through it); settings are kept.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private IUmengRegisterCallback registerCallback;
    private UHandler clickHandler;
    private String resourcePackageName;
    private int playSound;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void setResourcePackageName(String name) {
        resourcePackageName = name;
    }

    public void register(IUmengRegisterCallback callback) {
        registerCallback = callback;
    }

    public IUmengRegisterCallback getRegisterCallback() {
        return registerCallback;
    }

    public void setNotificationClickHandler(UHandler handler) {
        clickHandler = handler;
    }

    public UHandler getNotificationClickHandler() {
        return clickHandler;
    }

    public void setNotificationPlaySound(int mode) {
        playSound = mode;
    }
}
