/*
 * Handler that holds its target only weakly, so queued messages do not keep the target from being
 * garbage-collected. Each message is forwarded while the target is still alive and implements
 * MessageCallback; otherwise it is dropped silently.
 */
package com.zenvavik.app.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    private final WeakReference<Object> target;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so this must be
     * built on a thread that has one.
     */
    public WeakHandler(Object target) {
        this.target = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Object object = target.get();
        if (object != null && object instanceof MessageCallback) {
            ((MessageCallback) object).onMessage(msg);
        }
    }
}
