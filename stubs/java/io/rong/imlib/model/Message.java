// Stand-in for RongCloud IMLib's Message: a sent or received message and its envelope.
package io.rong.imlib.model;

/**
 * Immutable and without a sender id or message direction, unlike the library's Message, which has
 * setters and both.
 */
public class Message {
    private final int messageId;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final MessageContent content;
    private final long sentTime;
    private final long receivedTime;

    public Message(int messageId, Conversation.ConversationType conversationType, String targetId,
                   MessageContent content, long sentTime, long receivedTime) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.content = content;
        this.sentTime = sentTime;
        this.receivedTime = receivedTime;
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }
}
