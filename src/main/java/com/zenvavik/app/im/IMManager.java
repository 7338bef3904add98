/*
 * Bridges the Tencent IM SDK to the app: it builds conversation previews from the SDK's local
 * conversation list, reacts to incoming message elements, and reads stored messages of one
 * conversation. While building previews it collects every peer id and starts a background request
 * for those users' profiles. The returned users are saved into the local LiteOrm database only
 * when their id is not stored yet. Results go back through ResultCallback, and new unread messages
 * go out as an EventBus NewMessageEvent.
 */
package com.zenvavik.app.im;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.event.NewMessageEvent;
import com.zenvavik.app.bean.UserBase;
import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.common.helper.DatabaseManager;
import com.zenvavik.app.common.helper.ImManager;
import com.zenvavik.app.common.helper.UrlManager;
import com.zenvavik.app.im.bean.Conversation;
import com.zenvavik.app.network.volley.ApiListener;
import com.zenvavik.app.network.volley.ApiRequester;
import com.zenvavik.app.network.volley.VolleyResponse;
import com.zenvavik.app.util.AppUtils;
import com.litesuits.orm.LiteOrm;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImageElem;
import com.tencent.TIMLocationElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IMManager {
    /**
     * The context is used both for network requests and for toasts.
     */
    private Context context;

    public IMManager(Context context) {
        this.context = context;
    }

    /**
     * Requests profiles for the given ids as one comma-joined "userIds" parameter and passes the
     * returned users to cacheUsers. An empty list sends no request, and the method returns before
     * any response arrives.
     */
    private void fetchUserInfo(List<String> userIds) {
        if (!AppUtils.isListEmpty(userIds)) {
            Map<String, String> map = new LinkedHashMap<>();
            map.put("userIds", joinUserIds(userIds));
            ApiRequester.getInstance().request(context, UrlManager.getInstance().getUsersUrl, map, new ApiListener() {

                @Override
                public void onError(int status, String message) {
                    super.onError(status, message);
                }

                @Override
                public void onSuccess(VolleyResponse response) {
                    super.onSuccess(response);
                    // The response data is parsed as a JSON array of UserBase objects.
                    List<UserBase> users = JSON.parseArray(response.getData(), UserBase.class);
                    cacheUsers(users);
                }

            });
        }
    }

    /**
     * Joins ids with commas. For example, ["a", "b"] builds "a,b," and the last comma is then cut
     * to give "a,b".
     */
    private String joinUserIds(List<String> userIds) {
        String result = "";
        for (String userId : userIds) {
            result += userId +",";
        }
        // An empty list leaves result empty, where substring(0, -1) would throw, so it returns
        // early.
        if (AppUtils.isEmpty(result)) {
            return "";
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * Loads the whole UserBase table once and keys it by user id, then saves only fetched users
     * whose id is not in that map. Stored users are never updated here.
     */
    private void cacheUsers(List<UserBase> fetchedUsers ) {
        LiteOrm database = DatabaseManager.getInstance().getDatabase();
        List<UserBase> localUsers = database.query(UserBase.class);
        Map<String, UserBase> localUserMap = new LinkedHashMap<>();
        for (UserBase user : localUsers) {
            localUserMap.put(user.getUserId(), user);
        }
        // The map is not updated after a save, so the check only sees users that were stored
        // before this call.
        for (UserBase user: fetchedUsers) {
            if (user != null && !localUserMap.containsKey(user.getUserId())) {
                // 没有保存
                database.save(user);
            }
        }
    }

    /**
     * Builds previews synchronously and hands them to the callback right away. The profile request
     * started by fetchUserInfo finishes later and does not change this list.
     */
    public void loadConversations(ResultCallback<List<Conversation>> callback) {
        //获取会话列表
        List<TIMConversation> timConversations = TIMManager.getInstance().getConversionList();
        List<Conversation> conversations = new ArrayList<>();
        List<String> userIds = new ArrayList<>();

        for (TIMConversation timConversation: timConversations) {
            // Every peer id is collected, including peers whose conversation has no messages and
            // so gets no preview.
            userIds.add(timConversation.getPeer());
            List<TIMMessage> msg = timConversation.getLastMsgs(1);
            if (msg != null && msg.size() != 0) { //msg.size()==0 则表示会话中没有消息
                TIMMessage last = msg.get(0);
                Conversation conversation = new Conversation();
                conversation.setNum(ImManager.getInstance().getUnreadCount(timConversation.getPeer()));
                // The name is the peer id as the SDK reports it.
                conversation.setName(last.getConversation().getPeer());
                conversation.setTime(last.timestamp());
                conversation.setType(last.getConversation().getType());
                conversation.setPeer(timConversation.getPeer());
                //只取消息中的第一个element
                TIMElem elem = last.getElement(0);
                //获取当前element的类型
                TIMElemType elemType = elem.getType();
                // Text shows its own text, and image, location, sound and video get a fixed label.
                // Other types, such as Custom, leave the last message unset.
                switch (elemType) {
                    case Text:
                        TIMTextElem textElem = (TIMTextElem) elem;
                        conversation.setLastMessage(textElem.getText());
                        break;
                    case Image:
                        conversation.setLastMessage("[图片]");
                        break;
                    case Location:
                        conversation.setLastMessage("[位置]");
                        break;
                    case Sound:
                        conversation.setLastMessage("[语音]");
                        break;
                    case Video:
                        conversation.setLastMessage("[视频]");
                        break;
                }
                conversations.add(conversation);
            }
        }
        fetchUserInfo(userIds);
        callback.onSuccess(conversations);
    }

    /**
     * The unread event is posted before the type switch, so it fires for every element type,
     * including unknown ones.
     */
    public void handleElement(TIMElem elem, TIMMessage message) {
        TIMElemType elemType = elem.getType();
        //未读消息，发送新消息事件
        if (!message.isRead()) {
            EventBus.getDefault().post(new NewMessageEvent(message));
        }
        switch (elemType) {
            case Text:
                //处理文本消息
                TIMTextElem textElem = (TIMTextElem) elem;
                break;
            case Image:
                //处理图片消息
                TIMImageElem imageElem = (TIMImageElem) elem;
                break;
            case Location:
                //处理位置消息
                TIMLocationElem locationElem = (TIMLocationElem) elem;
                break;
            case Sound:
                //处理语音消息
                TIMSoundElem soundElem = (TIMSoundElem) elem;
                break;
            case Custom:
                //处理自定义消息
                String currentId = message.getSender();
                // A toast appears only for custom messages whose sender id is exactly "10000", and
                // it is shown on the application context.
                if (currentId.equals("10000")) {
                    AppUtils.showToast(context.getApplicationContext(), "您有新的订单消息!");
                }
                break;
            default:
                //处理未知消息
                break;
        }
    }

    /**
     * Reads up to count messages of the conversation found by type and identity. Only a successful
     * read reaches the caller's callback.
     */
    public void loadLocalMessages(String identity, int count, TIMMessage message, TIMConversationType type, final ResultCallback<List<TIMMessage>> callback) {
        TIMManager.getInstance().getConversation(type, identity).getLocalMessage(count, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                callback.onSuccess(messages);
            }
        });
    }
}
