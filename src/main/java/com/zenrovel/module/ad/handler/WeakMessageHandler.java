/*
 * Delivers Handler messages to a listener held only through a weak reference, so queued or delayed
 * messages do not keep the listener reachable; once the listener is collected, messages are
 * silently dropped.
 */
package com.zenrovel.module.ad.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用的Handler实现
 */
public class WeakMessageHandler extends Handler {
    private final WeakReference<MessageListener> listenerRef;

    public interface MessageListener {
        void onMessage(Message msg);
    }

    public WeakMessageHandler(MessageListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();
        if (listener != null && msg != null) {
            listener.onMessage(msg);
        }
    }
}
