// Stand-in for Tencent IM SDK's TIMManager: signs in, sends and long-polls through the backend's /im routes.
package com.tencent;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.BackendCall.background;
import static standin.BackendCall.encode;
import static standin.BackendCall.onMain;
import static standin.BackendCall.request;

/**
 * The backend is the system property "zenvavik.backend". login POSTs the sig as token to /im/connect and, on code 0,
 * long-polls GET /im/poll?token=.. on a daemon thread until a "kicked" event (onForceOffline), a 1001 reply
 * (onUserSigExpired), logout or the next login. TIMConversation.sendMessage POSTs token, targetId (the peer),
 * conversationType (C2C or Group), objectName "TIM:Msg" and content, the JSON of the message's elements:
 * {"elements":[{"type":"Text","text":".."}, {"type":"Image","data":base64 | "url":..}, {"type":"Sound","uuid":..,
 * "duration":s,"data":base64}, {"type":"Location","latitude":..,"longitude":..,"desc":..}, {"type":"Custom","data":..}]}.
 * A polled "TIM:Msg" event is rebuilt from it. Conversations and messages are kept in memory for the signed-in user.
 * Every callback and listener is called on the main looper, where the conversations change.
 */
public class TIMManager {
    static final String TAG = "TIMManager";
    static final String OBJECT_NAME = "TIM:Msg";
    static final int TIMEOUT = 10000;
    private static final int POLL_TIMEOUT = 60000;
    /** The SDK's "not logged in" and network error codes. */
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_NETWORK = 6012;

    private static final TIMManager INSTANCE = new TIMManager();

    private Context context;
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private TIMUserStatusListener userStatusListener;
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    volatile String token;
    volatile String identifier;
    private volatile Thread poller;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** There is no crash reporting to turn off. */
    public void disableCrashReport() {
    }

    /** There is no push service: messages reach a signed-in client only. */
    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    /**
     * sdkAppId and everything in user but its identifier are ignored; only the sig reaches the
     * backend, while the SDK signs in to that app.
     */
    public void login(int sdkAppId, final TIMUser user, final String sig, final TIMCallBack callback) {
        background(TAG, () -> {
            try {
                JSONObject reply = request("POST", "/im/connect", "token=" + encode(sig), TIMEOUT);
                if (reply.getIntValue("code") != 0) {
                    onMain(() -> callback.onError(reply.getIntValue("code"), reply.getString("msg")));
                    return;
                }
                Thread thread = new Thread(() -> poll(sig), TAG);
                thread.setDaemon(true);
                onMain(() -> {
                    if (identifier == null || !identifier.equals(user.getIdentifier())) {
                        conversations.clear();
                    }
                    identifier = user.getIdentifier();
                    token = sig;
                    poller = thread;
                    thread.start();
                    callback.onSuccess();
                });
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "login failed", e);
                onMain(() -> callback.onError(ERR_NETWORK, String.valueOf(e)));
            }
        });
    }

    /**
     * Only clears the poller, so the poll loop ends at its next check, and drops the token, then
     * always reports success; the SDK's logout can end in onError.
     */
    public void logout(final TIMCallBack callback) {
        poller = null;
        token = null;
        onMain(callback::onSuccess);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + ":" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /** The conversations, the one with the latest message first. */
    public List<TIMConversation> getConversionList() {
        List<TIMConversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list, (a, b) -> Long.compare(b.lastTime(), a.lastTime()));
        return list;
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return conversations.remove(type + ":" + peer) != null;
    }

    /** Where received pictures are written. */
    File cacheDir() {
        return context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
    }

    private void poll(String pollToken) {
        while (poller == Thread.currentThread()) {
            JSONObject reply;
            try {
                reply = request("GET", "/im/poll?token=" + encode(pollToken), null, POLL_TIMEOUT);
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "poll failed", e);
                pause(1000);
                continue;
            }
            int code = reply.getIntValue("code");
            if (code == 1001) {
                onMain(() -> {
                    if (userStatusListener != null) {
                        userStatusListener.onUserSigExpired();
                    }
                });
                return;
            }
            JSONArray events = code == 0 ? reply.getJSONArray("data") : null;
            if (events == null || events.isEmpty()) {
                pause(code == 0 ? 200 : 1000);
                continue;
            }
            for (int i = 0; i < events.size(); i++) {
                JSONObject event = events.getJSONObject(i);
                if ("kicked".equals(event.getString("type"))) {
                    onMain(() -> {
                        if (userStatusListener != null) {
                            userStatusListener.onForceOffline();
                        }
                    });
                    return;
                }
                if ("message".equals(event.getString("type")) && OBJECT_NAME.equals(event.getString("objectName"))) {
                    TIMMessage message = TIMMessage.fromContent(event.getJSONObject("content"), cacheDir());
                    onMain(() -> received(event, message));
                } else {
                    Log.w(TAG, "skipped event " + event.getString("type") + " " + event.getString("objectName"));
                }
            }
        }
    }

    private void received(JSONObject event, TIMMessage message) {
        TIMConversationType type = "Group".equals(event.getString("conversationType"))
                ? TIMConversationType.Group : TIMConversationType.C2C;
        message.msgId = "im-" + event.getIntValue("messageId");
        message.sender = event.getString("senderUserId");
        message.timestamp = event.getLongValue("sentTime") / 1000;
        message.status = TIMMessageStatus.SendSucc;
        getConversation(type, event.getString("targetId")).add(message);
        for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
            listener.onNewMessages(Collections.singletonList(message));
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
