// Stand-in for RongCloud IMLib's RongIMClient: connects, sends and long-polls through the backend's /im routes.
package io.rong.imlib;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import static standin.BackendCall.background;
import static standin.BackendCall.encode;
import static standin.BackendCall.onMain;
import static standin.BackendCall.request;

/**
 * The backend is the system property "zenvavik.backend". connect POSTs token to /im/connect and,
 * on code 0, long-polls GET /im/poll?token=.. on a daemon thread until a "kicked" event, a 1001
 * reply, the next connect or a change of the backend setting. A "kicked" event and a 1001 reply (the
 * IM token died: the same user signed in again elsewhere) both reach the connection status listener
 * as KICKED_OFFLINE_BY_OTHER_CLIENT. sendMessage POSTs token, targetId, conversationType, objectName
 * and content (JSON text) to /im/send. Every callback and listener is called on the main looper.
 */
public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final int POLL_TIMEOUT = 60000;
    private static final int TIMEOUT = 10000;

    private static final RongIMClient INSTANCE = new RongIMClient();
    /** Ids for messages that fail before the backend gives them one. */
    private static final AtomicInteger LOCAL_IDS = new AtomicInteger();

    private static Context context;
    private static OnReceiveMessageListener receiveMessageListener;
    private static ConnectionStatusListener connectionStatusListener;
    private static volatile String token;
    /** The poll thread of the current connection; an older one stops once it is replaced. */
    private static volatile Thread poller;

    private RongIMClient() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static RongIMClient connect(final String connectToken, final ConnectCallback callback) {
        background(TAG, () -> {
            try {
                JSONObject reply = request("POST", "/im/connect", "token=" + encode(connectToken), TIMEOUT);
                if (reply.getIntValue("code") == 0) {
                    String userId = reply.getJSONObject("data").getString("userId");
                    token = connectToken;
                    Thread thread = new Thread(() -> poll(connectToken), TAG);
                    thread.setDaemon(true);
                    poller = thread;
                    thread.start();
                    onMain(() -> callback.onSuccess(userId));
                } else {
                    // Any nonzero code is taken as a bad token, whatever the backend's reason; the
                    // library calls onTokenIncorrect only for a rejected token.
                    onMain(callback::onTokenIncorrect);
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "connect failed", e);
                onMain(() -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
            }
        });
        return INSTANCE;
    }

    /**
     * pushContent and pushData are ignored and never sent, so no push text or data goes with the
     * message as it would through the library.
     */
    public void sendMessage(final Conversation.ConversationType type, final String targetId,
                            final MessageContent content, String pushContent, String pushData,
                            final SendMessageCallback callback, final ResultCallback<Message> resultCallback) {
        final int localId = LOCAL_IDS.incrementAndGet();
        final String sendToken = token;
        background(TAG, () -> {
            ErrorCode error;
            try {
                String form = "token=" + encode(sendToken)
                        + "&targetId=" + encode(targetId)
                        + "&conversationType=" + type.name()
                        + "&objectName=" + encode(content.getObjectName())
                        + "&content=" + encode(content.encode().toJSONString());
                JSONObject reply = request("POST", "/im/send", form, TIMEOUT);
                if (reply.getIntValue("code") == 0) {
                    int messageId = reply.getJSONObject("data").getIntValue("messageId");
                    long now = System.currentTimeMillis();
                    Message message = new Message(messageId, type, targetId, content, now, now);
                    onMain(() -> {
                        if (callback != null) {
                            callback.onSuccess(messageId);
                        }
                        if (resultCallback != null) {
                            resultCallback.onSuccess(message);
                        }
                    });
                    return;
                }
                Log.w(TAG, "send refused: " + reply.getString("msg"));
                error = ErrorCode.UNKNOWN;
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "send failed", e);
                error = ErrorCode.RC_NET_UNAVAILABLE;
            }
            final ErrorCode errorCode = error;
            onMain(() -> {
                if (callback != null) {
                    callback.onError(localId, errorCode);
                }
                if (resultCallback != null) {
                    resultCallback.onError(errorCode);
                }
            });
        });
    }

    private static void poll(String pollToken) {
        String server = System.getProperty("zenvavik.backend");
        while (polling(server)) {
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
                Log.w(TAG, "IM token replaced by another sign-in, polling stopped");
                if (polling(server)) {
                    onMain(RongIMClient::kicked);
                }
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
                    onMain(RongIMClient::kicked);
                    return;
                }
                if ("message".equals(event.getString("type"))) {
                    Message message = toMessage(event);
                    if (message == null) {
                        continue;
                    }
                    onMain(() -> {
                        if (receiveMessageListener != null) {
                            // left is always 0 here, while the library passes how many received
                            // messages are still to come.
                            receiveMessageListener.onReceived(message, 0);
                        }
                    });
                }
            }
        }
    }

    /** Whether this thread still polls for the current connection, on the server it connected to. */
    private static boolean polling(String server) {
        return poller == Thread.currentThread() && server.equals(System.getProperty("zenvavik.backend"));
    }

    private static void kicked() {
        if (connectionStatusListener != null) {
            // This is the only status the stub ever reports; the library also reports connecting,
            // connected, disconnected and network changes.
            connectionStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        }
    }

    private static Message toMessage(JSONObject event) {
        JSONObject json = event.getJSONObject("content");
        MessageContent content;
        switch (event.getString("objectName")) {
            case "RC:TxtMsg":
                content = TextMessage.decode(json);
                break;
            case "RC:ImgMsg":
                content = ImageMessage.decode(json);
                break;
            case "RC:VcMsg":
                content = VoiceMessage.decode(json);
                break;
            case "RC:CmdNtf":
                content = CommandNotificationMessage.decode(json);
                break;
            case "RC:ContactNtf":
                content = ContactNotificationMessage.decode(json);
                break;
            default:
                Log.w(TAG, "skipped message of unknown type " + event.getString("objectName"));
                return null;
        }
        return new Message(event.getIntValue("messageId"),
                Conversation.ConversationType.valueOf(event.getString("conversationType")),
                event.getString("targetId"), content, event.getLongValue("sentTime"),
                event.getLongValue("receivedTime"));
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Two values only, where the library's ErrorCode has many; every refusal from /im/send becomes
     * UNKNOWN and every network or parse failure RC_NET_UNAVAILABLE.
     */
    public enum ErrorCode {
        UNKNOWN, RC_NET_UNAVAILABLE
    }

    public abstract static class ResultCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {

        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {

        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {

        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }
}
