// Stand-in for Tencent IM SDK's TIMMessage: a message of elements, with its envelope and its JSON form.
package com.tencent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    String msgId = UUID.randomUUID().toString();
    String sender = "";
    boolean self;
    boolean read;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    long timestamp = System.currentTimeMillis() / 1000;
    TIMConversation conversation;

    /** Returns 0, the SDK's success. */
    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** Seconds. */
    public long timestamp() {
        return timestamp;
    }

    /** Deletes the message from its conversation's local store. */
    public boolean remove() {
        status = TIMMessageStatus.HasDeleted;
        return conversation != null && conversation.remove(this);
    }

    JSONObject toContent() throws IOException {
        JSONArray array = new JSONArray();
        for (TIMElem elem : elements) {
            array.add(elem.toJson());
        }
        return new JSONObject().fluentPut("elements", array);
    }

    /** A received message; elements of unknown types are left out. */
    static TIMMessage fromContent(JSONObject content, File dir) {
        TIMMessage message = new TIMMessage();
        JSONArray array = content.getJSONArray("elements");
        for (int i = 0; array != null && i < array.size(); i++) {
            TIMElem elem = TIMElem.fromJson(array.getJSONObject(i), dir);
            if (elem != null) {
                message.addElement(elem);
            }
        }
        return message;
    }
}
