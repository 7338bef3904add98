/*
 * Wraps one Tencent IM message so listeners can read the message and its peer. The no-argument
 * form carries no message at all.
 */
package com.zenvavik.app.event;

import com.tencent.TIMMessage;

/**
 * A chat message came in or went out (empty: a history page had no messages).
 */
public class NewMessageEvent {
    private TIMMessage message;

    public NewMessageEvent() {
    }

    public NewMessageEvent(TIMMessage message) {
        this.message = message;
    }

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * The other side of the message's conversation, null for an empty event.
     */
    public String getPeer() {
        // Reads the peer through the message's conversation, so a null message returns null before
        // any call is made on it.
        return message == null ? null : message.getConversation().getPeer();
    }

    /**
     * Extra payload; this event carries none besides the message.
     */
    public Object getData() {
        return null;
    }
}
