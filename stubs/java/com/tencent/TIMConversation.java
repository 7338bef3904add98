// Stand-in for Tencent IM SDK's TIMConversation: a peer's messages, kept in memory, and sending to the peer.
package com.tencent;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.BackendCall;

/** Messages are kept oldest first; the SDK's lists (getLastMsgs, getLocalMessage) are newest first. */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public long getUnreadMessageNum() {
        long unread = 0;
        for (TIMMessage message : messages) {
            if (!message.isRead()) {
                unread++;
            }
        }
        return unread;
    }

    public void setReadMessage() {
        for (TIMMessage message : messages) {
            message.read = true;
        }
    }

    /** Sends (or sends again, after a failure) a message; it joins this conversation at once, status Sending. */
    public void sendMessage(final TIMMessage message, final TIMValueCallBack<TIMMessage> callback) {
        final TIMManager manager = TIMManager.getInstance();
        message.conversation = this;
        message.sender = manager.identifier;
        message.self = true;
        message.read = true;
        message.status = TIMMessageStatus.Sending;
        if (!messages.contains(message)) {
            add(message);
        }
        final String token = manager.token;
        BackendCall.background(TIMManager.TAG, () -> {
            int code;
            String desc;
            try {
                if (token == null) {
                    throw new IllegalStateException("not logged in");
                }
                String form = "token=" + BackendCall.encode(token)
                        + "&targetId=" + BackendCall.encode(peer)
                        + "&conversationType=" + type.name()
                        + "&objectName=" + BackendCall.encode(TIMManager.OBJECT_NAME)
                        + "&content=" + BackendCall.encode(message.toContent().toJSONString());
                JSONObject reply = BackendCall.request("POST", "/im/send", form, TIMManager.TIMEOUT);
                code = reply.getIntValue("code");
                desc = reply.getString("msg");
            } catch (IllegalStateException e) {
                code = TIMManager.ERR_NOT_LOGGED_IN;
                desc = e.getMessage();
            } catch (IOException | RuntimeException e) {
                Log.w(TIMManager.TAG, "send failed", e);
                code = TIMManager.ERR_NETWORK;
                desc = String.valueOf(e);
            }
            final int errorCode = code;
            final String errorDesc = desc;
            BackendCall.onMain(() -> {
                if (errorCode == 0) {
                    message.status = TIMMessageStatus.SendSucc;
                    callback.onSuccess(message);
                } else {
                    message.status = TIMMessageStatus.SendFail;
                    callback.onError(errorCode, errorDesc);
                }
            });
        });
    }

    public List<TIMMessage> getLastMsgs(long count) {
        return page(messages.size(), count);
    }

    /** Up to count messages older than last (the newest ones when last is null), newest first. */
    public void getLocalMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callback) {
        // Reads only the in-memory list, so nothing survives a restart, unlike the SDK's local
        // message store.
        final List<TIMMessage> page = page(last == null ? messages.size() : messages.indexOf(last), count);
        BackendCall.onMain(() -> callback.onSuccess(page));
    }

    private List<TIMMessage> page(int end, long count) {
        List<TIMMessage> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(messages.get(i));
        }
        return page;
    }

    void add(TIMMessage message) {
        message.conversation = this;
        messages.add(message);
    }

    boolean remove(TIMMessage message) {
        return messages.remove(message);
    }

    long lastTime() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).timestamp();
    }
}
