/*
 * Callback interface through which WeakHandler hands each message to its target.
 */
package com.zenvavik.app.handler;

import android.os.Message;

public interface MessageCallback {
    /**
     * 收到消息
     */
    void onMessage(Message msg);
}
