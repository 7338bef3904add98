/*
 * Wraps the Tencent IM SDK for the app. init2 initializes the SDK, turns forced-offline notices
 * into EventBus events and registers a listener that passes every element of each incoming message
 * to an IMManager handler. login2 signs the user in and, on success, opens that user's database
 * and enables offline push. The send methods build a one-element message for a conversation and
 * post a NewMessageEvent when the SDK reports success or failure. markRead and getUnreadCount work
 * on one-to-one conversations. init2 must run before login2, so that the SDK and the handler
 * exist.
 */
package com.zenvavik.app.common.helper;

import android.content.Context;
import android.util.Log;

import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.event.OfflLineEvent;
import com.zenvavik.app.event.NewMessageEvent;
import com.zenvavik.app.im.IMManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMLocationElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.tencent.TIMValueCallBack;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ImManager {
    // 腾讯云IM的SdkAppId
    private static final int SDK_APP_ID = 0;

    private static volatile ImManager instance;

    private ImManager() {

    }

    public static ImManager getInstance() {
        if (instance == null) {
            synchronized (ImManager.class) {
                if (instance == null) {
                    instance = new ImManager();
                }
            }
        }
        return instance;
    }

    /**
     * Created in init2. dispatchMessage depends on it, and the message listener is registered only
     * after this field is assigned.
     */
    private IMManager messageHandler;

    /**
     * Hands each element to the handler separately, in element order, with the whole message as
     * context. A message holding text and an image therefore reaches the handler twice.
     */
    private void dispatchMessage(TIMMessage msg) {
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            messageHandler.handleElement(elem, msg);
        }
    }

    /**
     * Set true only by a successful login2 callback. logout2 clears it at once, before the SDK
     * confirms the logout.
     */
    private boolean loggedIn = false;

    private void configOfflinePush() {
        //构造OfflinePushSettings对象
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        //开启离线推送
        settings.setEnabled(true);
        //将离线推送配置设置到SDK
        TIMManager.getInstance().configOfflinePushSettings(settings);
    }

    private void registerMessageListener() {
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                // Messages in a batch are dispatched in list order.
                for (TIMMessage msg : list) {
                    dispatchMessage(msg);
                }
                // Returning false leaves the batch available to any other message listener
                // registered with the SDK.
                return false;
            }
        });
    }

    public void init2(Context context) {
        messageHandler = new IMManager(context);
        // Only the application context reaches the SDK, whatever context the caller passes.
        TIMManager.getInstance().init(context.getApplicationContext());

        //关闭SDK的Crash上报功能
        TIMManager.getInstance().disableCrashReport();

        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                // Being forced offline is only broadcast as an OfflLineEvent. loggedIn stays true
                // until logout2 runs.
                EventBus.getDefault().post(new OfflLineEvent());
            }

            @Override
            public void onUserSigExpired() {
            }
        });

        registerMessageListener();
    }

    public void login2(User user, final Context context) {
        TIMUser user1 = new TIMUser();
        user1.setAccountType("YOUR_ACCOUNT_TYPE");
        user1.setAppIdAt3rd("");
        // The IM identifier is the app's user id, and user.getTimToken() is passed to login as the
        // credential.
        user1.setIdentifier(user.getUserId());

        TIMManager.getInstance().login(SDK_APP_ID, user1, user.getTimToken(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // A failed login is only logged; loggedIn stays false and no database is opened.
                Log.e("IMHelper", s);
            }

            @Override
            public void onSuccess() {
                Log.e("IMHelper", "IM login success");
                loggedIn = true;
                // openDatabase checks UserManager's own login state, not this flag. The current
                // user must already be set there, or no database is opened.
                DatabaseManager.getInstance().openDatabase(context);

                configOfflinePush();
            }
        });
    }

    public void markRead(String userId) {
        TIMConversation con = TIMManager.getInstance().getConversation(TIMConversationType.C2C, userId);
        // Marks the whole one-to-one conversation with userId as read.
        con.setReadMessage();
    }

    public void sendLocation(String conversationId, double longitude, double latitude, String desc, TIMConversationType type) {
        TIMConversation con = TIMManager.getInstance().getConversation(type, conversationId);

        final TIMMessage msg = new TIMMessage();
        TIMLocationElem locationElem = new TIMLocationElem();
        locationElem.setLongitude(longitude);
        locationElem.setLatitude(latitude);
        locationElem.setDesc(desc);

        // A nonzero return from addElement means the element was rejected, so the send is
        // abandoned without posting any event.
        if (msg.addElement(locationElem) != 0) {
            Log.d("IMHelper", "addElement failed");
            return;
        }

        con.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                Log.e("IMHelper", "Send Location Message success");
                // Success posts the message object returned by the SDK.
                EventBus.getDefault().post(new NewMessageEvent(timMessage));
            }

            @Override
            public void onError(int i, String s) {
                Log.e("IMHelper", "send message failed. code: " + i + " errmsg: " + s);
                // On failure the locally built message is posted instead, so subscribers hear of
                // the attempt either way.
                EventBus.getDefault().post(new NewMessageEvent(msg));
            }
        });
    }

    public void sendCustomMessage(String userId, String data) {
        TIMConversation con = TIMManager.getInstance().getConversation(TIMConversationType.C2C, userId);

        final TIMMessage msg = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        // The payload string is encoded with the platform default charset, which is UTF-8 on
        // Android, so the receiver must decode it the same way.
        customElem.setData(data.getBytes());
        if (msg.addElement(customElem) != 0) {
            Log.e("IMHelper", "addElement failed");
            return;
        }

        con.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                Log.e("IMHelper", "Send Text Message success");
                EventBus.getDefault().post(new NewMessageEvent(timMessage));
            }

            @Override
            public void onError(int i, String s) {
                Log.e("IMHelper", "send message failed. code: " + i + " message: " + s);
                EventBus.getDefault().post(new NewMessageEvent(msg));
            }
        });
    }

    public void sendVoice(String userId, String path, int time) {
        TIMConversation con = TIMManager.getInstance().getConversation(TIMConversationType.C2C, userId);

        final TIMMessage msg = new TIMMessage();
        TIMSoundElem soundElem = new TIMSoundElem();
        soundElem.setPath(path);
        soundElem.setDuration(time);
        if (msg.addElement(soundElem) != 0) {
            Log.d("IMHelper", "addElement failed");
        }

        con.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                Log.e("IMHelper", "Send Voice Message success");
                EventBus.getDefault().post(new NewMessageEvent(msg));
            }

            @Override
            public void onError(int i, String s) {
                Log.e("IMHelper", "send message failed. code: " + i + " errmsg: " + s);
                EventBus.getDefault().post(new NewMessageEvent(msg));
            }
        });
    }

    public void sendText(String conversationId, String text, TIMConversationType type) {
        // conversationId and type together select the conversation, so the same method serves
        // one-to-one and group chats.
        TIMConversation con = TIMManager.getInstance().getConversation(type, conversationId);

        final TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);
        if (msg.addElement(textElem) != 0) {
            Log.e("IMHelper", "addElement failed");
            return;
        }

        con.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                Log.e("IMHelper", "Send Text Message success");
                EventBus.getDefault().post(new NewMessageEvent(timMessage));
            }

            @Override
            public void onError(int i, String s) {
                Log.e("IMHelper", "send message failed. code: " + i + " errmsg: " + s);
                EventBus.getDefault().post(new NewMessageEvent(msg));
            }
        });
    }

    public long getUnreadCount(String userId) {
        TIMConversation con = TIMManager.getInstance().getConversation(TIMConversationType.C2C,  userId);
        // Counts only the unread messages of the one-to-one conversation with userId.
        return con.getUnreadMessageNum();
    }

    public void sendImage(String conversationId, String path, TIMConversationType type) {
        TIMConversation con = TIMManager.getInstance().getConversation(type, conversationId);

        final TIMMessage msg = new TIMMessage();
        TIMImageElem imageElem = new TIMImageElem();
        // The image is given by its local file path.
        imageElem.setPath(path);
        if (msg.addElement(imageElem) != 0) {
            Log.e("IMHelper", "addElement failed");
            return;
        }

        con.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                Log.e("IMHelper", "Send Text Message success");
                EventBus.getDefault().post(new NewMessageEvent(timMessage));
            }

            @Override
            public void onError(int i, String s) {
                Log.e("IMHelper", "send message failed. code: " + i + " errmsg: " + s);
                EventBus.getDefault().post(new NewMessageEvent(msg));
            }
        });
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void logout2() {
        // The flag is cleared before the SDK call, so isLoggedIn reports false even if the logout
        // later fails.
        loggedIn = false;
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.e("IMHelper", s);
            }

            @Override
            public void onSuccess() {
                Log.d("IMHelper", "IM logout success");
            }
        });
    }
}
