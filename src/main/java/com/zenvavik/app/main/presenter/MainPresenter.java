/*
 * Turns incoming Rong IM messages into local chat records and connects a MainModel to whichever
 * view built the presenter. Each constructor supplies one collaborator: a plain Context, a search
 * view used as a Context, or a home-page Fragment whose activity feeds the model. getUser and
 * getHomePage pass model results on to the stored view, while saveMessage and syncUserData hand
 * over listeners that ignore every outcome. parseMessage branches on the content type and writes a
 * conversation-list entry and a message row through ChatDao. For text, image, voice, product and
 * order messages it then announces the arrival with a "receiveMsg" broadcast and an AddReadNumber
 * event on the default EventBus.
 */
package com.zenvavik.app.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.R;
import com.zenvavik.app.bean.homepage.HomePage;
import com.zenvavik.app.bean.user.ContactBean;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.db.bean.TipMessage;
import com.zenvavik.app.db.dao.TipMessageDao;
import com.zenvavik.app.event.AddReadNumber;
import com.zenvavik.app.friend.interfaces.ISearchView;
import com.zenvavik.app.im.bean.BJBaseMsg;
import com.zenvavik.app.im.bean.BJImgMsg;
import com.zenvavik.app.im.bean.BJOrderMsg;
import com.zenvavik.app.im.bean.BJProductMsg;
import com.zenvavik.app.im.bean.BJTextMsg;
import com.zenvavik.app.im.bean.BJVoiceMsg;
import com.zenvavik.app.im.bean.MsgListItem;
import com.zenvavik.app.im.dao.ChatDao;
import com.zenvavik.app.im.util.Base64;
import com.zenvavik.app.im.util.JsonUtil;
import com.zenvavik.app.main.MainModel;
import com.zenvavik.app.main.interfaces.OnHomePageListener;
import com.zenvavik.app.main.interfaces.OnModelCallback;
import com.zenvavik.app.main.interfaces.OnModelListener;
import com.zenvavik.app.manager.FriendManager;
import com.zenvavik.app.shop.IHomePageView;
import com.zenvavik.lib.utils.BJToast;
import com.litesuits.android.log.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter {


    /**
     * Each constructor fills only some fields: searchView and homePageView are set by their own
     * constructors, and mContext only by the Context constructor, which parseMessage and
     * saveTipMessage depend on.
     */
    private MainModel mainModel;
    private ISearchView searchView;
    private IHomePageView homePageView;
    private Context mContext;

    /**
     * The only constructor that sets mContext, so a presenter meant to call parseMessage must be
     * built here.
     */
    public MainPresenter(Context context) {
        mainModel = new MainModel(context);
        mContext = context;
    }

    /**
     * The search view is cast to Context for the model, so the object passed must also be a
     * Context, or the cast throws ClassCastException.
     */
    public MainPresenter(ISearchView searchView) {
        this.searchView = searchView;
        mainModel = new MainModel((Context) searchView);
    }

    /**
     * The view is cast to Fragment, and getActivity() is read once here, so the fragment should
     * already be attached to its activity when the presenter is created.
     */
    public MainPresenter(IHomePageView homePageView) {
        this.homePageView = homePageView;
        mainModel = new MainModel(((Fragment) homePageView).getActivity());
    }

    /**
     * Delegates storage to the model; success, failure and error callbacks are all empty, so the
     * caller never learns the result.
     */
    public void saveMessage(Message message) {
        mainModel.saveMessage(message, new OnModelListener() {
            @Override
            public void doSuccess(String msg) {

            }

            @Override
            public void doFaided(String msg) {

            }

            @Override
            public void doError(String msg) {

            }
        });
    }

    /**
     * Forwards the model's Friend or failure text to searchView, so this only reaches a view on a
     * presenter built from an ISearchView.
     */
    public void getUser(final String userId) {
        mainModel.getUser(userId, new OnModelCallback<Friend>() {
            @Override
            public void doSuccess(Friend user) {
                searchView.searchUserSuccess(user);
            }

            @Override
            public void doFailed(String msg) {
                searchView.searchUserFailed(msg);
            }
        });
    }

    /**
     * Only the success path reaches homePageView; a failure message is dropped and the view is not
     * notified.
     */
    public void getHomePage() {
        mainModel.getHomePage(new OnHomePageListener() {
            @Override
            public void getHomePageSuccess(HomePage homePage) {
                homePageView.getHomePageDataSuccess(homePage);
            }

            @Override
            public void getHomePageFailed(String msg) {

            }
        });
    }

    /**
     * Hands the contact map to the model for syncing; every callback is empty, so this is
     * fire-and-forget from the caller's side.
     */
    public void syncUserData(Map<String,ContactBean> friendMap) {
        mainModel.syncUserData(friendMap, new OnModelListener() {
            @Override
            public void doSuccess(String msg) {

            }

            @Override
            public void doFaided(String msg) {

            }

            @Override
            public void doError(String msg) {

            }
        });
    }

    /**
     * Chooses a branch by the runtime type of the content; unknown content types and non-generic
     * command messages fall through and leave nothing stored.
     */
    public void parseMessage(Message message) {
        MessageContent messageContent = message.getContent();
        // the conversation is titled with the friend who sent the message (a stranger by id)
        final Friend friend = FriendManager.getInstance().getFriendByUserId(mContext, message.getTargetId());
        // An unknown sender gets a blank Friend whose nickname is the target id, so list titles
        // and sub-list prefixes still have text.
        final Friend userinfo = friend != null ? friend : new Friend();
        if (friend == null) {
            userinfo.setNickname(message.getTargetId());
        }
        // A new ChatDao is made for each incoming message and is shared by all the branches below.
        ChatDao chatDao = new ChatDao(mContext);
        /** 接收到的message是文本消息  */
        if (message.getContent() instanceof TextMessage) {
            /** 如果是系统消息 */
            if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
                /** 系统消息直接保存到消息中心 */
                saveTipMessage((TextMessage) message.getContent());
            } else {
                // Non-system text goes to the chat tables; system text was diverted to the
                // tip-message store above.
                TextMessage msg = (TextMessage) message.getContent();
                String extra = msg.getExtra();
                if (extra == null) {
                    extra = "";
                }
                // The app id is the part of extra before the first '|'. For example, "42|x" gives
                // segs[0] = "42", while "" or "|x" gives an empty segs[0], which the next check
                // treats as no app id.
                String[] segs = extra.split("\\|");
                MsgListItem msglistItem = new MsgListItem();
                msglistItem.friend_id = message.getTargetId();
                msglistItem.title = userinfo.getNickname();
                msglistItem.icon = userinfo.getAvatar();
                msglistItem.num = 1;
                // The list entry's date uses the receive time here, while the message row below
                // takes its timestamp from the sent time.
                msglistItem.dateStr = message.getReceivedTime() + "";
                // Without an app id only the main list is updated. With one, the same item object
                // is written to the main list with the bare text first, then its message is
                // overwritten with "nickname:text" for the sub-list, so the order of these calls
                // matters.
                if (segs.length == 0 || segs[0].equals("")) {
                    msglistItem.app_id = null;
                    msglistItem.message = msg.getContent();
                    chatDao.addOrUptMsglist(msglistItem);
                } else {
                    msglistItem.app_id = segs[0];
                    msglistItem.message = msg.getContent();
                    chatDao.addOrUptMsglist(msglistItem);
                    msglistItem.message = userinfo.getNickname() + ":" + msg.getContent();
                    chatDao.addOrUptSubMsglist(msglistItem);
                }
                BJTextMsg textMsg = new BJTextMsg();
                textMsg.appId = msglistItem.app_id;
                // msgDir is set to true on every message row this method builds from a received
                // message.
                textMsg.msgDir = true;
                textMsg.targetId = message.getTargetId();
                textMsg.setText(msg.getContent());
                textMsg.timestamp = message.getSentTime();
                chatDao.addMsg(textMsg);
                BJBaseMsg baseMsg = textMsg;
                // The broadcast carries the target id and the stored message object as
                // Serializable extras under the action "receiveMsg"; the AddReadNumber event
                // follows each broadcast.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("targetId", message.getTargetId());
                bundle.putSerializable("msg", baseMsg);
                intent.putExtras(bundle);
                intent.setAction("receiveMsg");
                mContext.sendBroadcast(intent);
                EventBus.getDefault().post(new AddReadNumber());
            }
        } else if (messageContent instanceof ContactNotificationMessage) {
            /** 如果接收到的消息是好友请求消息 缓存到本地 */
            saveMessage(message);
            // A friend request is only handed to saveMessage and logged; no list entry, broadcast
            // or event is produced for it.
            Log.d("MainActivity", "---onReceived-ContactNotificationMessage-----");
        } else if (message.getContent() instanceof ImageMessage) {
            // Mirrors the text branch, with "[图片]" as the list preview and the sent time used for
            // both the list date and the message row.
            ImageMessage msg = (ImageMessage) message.getContent();
            String extra = msg.getExtra();
            if (extra == null) {
                extra = "";
            }
            String[] segs = extra.split("\\|");
            MsgListItem msglistItem = new MsgListItem();
            msglistItem.friend_id = message.getTargetId();
            msglistItem.title = userinfo.getNickname();
            msglistItem.icon = userinfo.getAvatar();
            msglistItem.num = 1;
            msglistItem.dateStr = message.getSentTime() + "";
            if (segs.length == 0 || segs[0].equals("")) {
                msglistItem.app_id = null;
                msglistItem.message = "[图片]";
                chatDao.addOrUptMsglist(msglistItem);
            } else {
                msglistItem.app_id = segs[0];
                msglistItem.message = "[图片]";
                chatDao.addOrUptMsglist(msglistItem);
                msglistItem.message = userinfo.getNickname() + ":[图片]";
                chatDao.addOrUptSubMsglist(msglistItem);
            }
            BJImgMsg imgMsg = new BJImgMsg();
            imgMsg.appId = msglistItem.app_id;
            imgMsg.msgDir = true;
            imgMsg.targetId = message.getTargetId();
            // The stored image reference is the remote URI as a string, not a local file path.
            imgMsg.setImageUrl(msg.getRemoteUri().toString());
            imgMsg.timestamp = message.getSentTime();
            chatDao.addMsg(imgMsg);
            BJBaseMsg baseMsg = imgMsg;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("targetId", message.getTargetId());
            bundle.putSerializable("msg", baseMsg);
            intent.putExtras(bundle);
            intent.setAction("receiveMsg");
            mContext.sendBroadcast(intent);
            EventBus.getDefault().post(new AddReadNumber());
        } else if (message.getContent() instanceof VoiceMessage) {
            VoiceMessage msg = (VoiceMessage) message.getContent();
            String extra = msg.getExtra();
            if (extra == null) {
                extra = "";
            }
            // Voice messages carry extra as a JSON map rather than a '|'-separated string; if
            // parsing throws, the empty map is kept.
            Map<String, Object> extraMap = new HashMap<String, Object>();
            try {
                extraMap = JsonUtil.parseMap(extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing key gives String.valueOf((Object) null), which is the text "null". That is
            // why the check below also rejects "null": an empty or unparsable extra leads to
            // app_id == "null" and the no-app-id path.
            String app_id = String.valueOf(extraMap.get("appId"));
            MsgListItem msglistItem = new MsgListItem();
            msglistItem.friend_id = message.getTargetId();
            msglistItem.title = userinfo.getNickname();
            msglistItem.icon = userinfo.getAvatar();
            msglistItem.num = 1;
            msglistItem.dateStr = message.getSentTime() + "";
            if (app_id == null || app_id.equals("") || app_id.equals("null")) {
                msglistItem.app_id = null;
                msglistItem.message = "[语音]";
                chatDao.addOrUptMsglist(msglistItem);
            } else {
                msglistItem.app_id = app_id;
                msglistItem.message = "[语音]";
                chatDao.addOrUptMsglist(msglistItem);
                msglistItem.message = userinfo.getNickname() + ":[语音]";
                chatDao.addOrUptSubMsglist(msglistItem);
            }
            BJVoiceMsg voiceMsg = new BJVoiceMsg();
            voiceMsg.appId = msglistItem.app_id;
            voiceMsg.msgDir = true;
            voiceMsg.targetId = message.getTargetId();
            // The audio payload is read from the same map, so a missing "audioData" key stores the
            // text "null".
            voiceMsg.setAudioData(String.valueOf(extraMap.get("audioData")));
            voiceMsg.setDuration(msg.getDuration());
            voiceMsg.timestamp = message.getSentTime();
            chatDao.addMsg(voiceMsg);
            BJBaseMsg baseMsg = voiceMsg;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("targetId", message.getTargetId());
            bundle.putSerializable("msg", baseMsg);
            intent.putExtras(bundle);
            intent.setAction("receiveMsg");
            mContext.sendBroadcast(intent);
            EventBus.getDefault().post(new AddReadNumber());
        } else if (message.getContent() instanceof CommandNotificationMessage) {
            CommandNotificationMessage msg = (CommandNotificationMessage) message.getContent();
            // Only "generic" commands in private conversations are handled; all other commands are
            // ignored.
            if (message.getConversationType() == Conversation.ConversationType.PRIVATE
                    && msg.getName().equals("generic")) {
                // The command data is JSON holding an optional "appId" and a Base64 "data" field.
                // That field decodes to UTF-8 JSON whose "name2" selects product or order and
                // whose own "data" holds the payload.
                final String rcdata = msg.getData();
                try {
                    HashMap<String, Object> rcdataMap = (HashMap<String, Object>) JsonUtil.parseMap(rcdata);
                    String appId;
                    // A missing or empty appId becomes null, so that case updates only the main
                    // list, as in the other branches.
                    if (rcdataMap.get("appId") == null || rcdataMap.get("appId").equals("")) {
                        appId = null;
                    } else {
                        appId = String.valueOf(rcdataMap.get("appId"));
                    }
                    String base64 = String.valueOf(rcdataMap.get("data"));
                    String json = new String(Base64.decode(base64), "UTF8");
                    HashMap<String, Object> data = (HashMap<String, Object>) JsonUtil.parseMap(json);
                    String name2 = String.valueOf(data.get("name2"));
                    MsgListItem msglistItem = new MsgListItem();
                    msglistItem.friend_id = message.getTargetId();
                    msglistItem.title = userinfo.getNickname();
                    msglistItem.icon = userinfo.getAvatar();
                    msglistItem.num = 1;
                    msglistItem.dateStr = message.getSentTime() + "";
                    // Only "product" and "order" are stored. Any other name2, including "null"
                    // from a missing key, writes nothing and sends no broadcast.
                    if ("product".equals(name2)) {
                        if (appId == null) {
                            msglistItem.app_id = null;
                            msglistItem.message = "[商品信息]";
                            chatDao.addOrUptMsglist(msglistItem);
                        } else {
                            msglistItem.app_id = appId;
                            msglistItem.message = "[商品信息]";
                            chatDao.addOrUptMsglist(msglistItem);
                            msglistItem.message = userinfo.getNickname() + ":[商品信息]";
                            chatDao.addOrUptSubMsglist(msglistItem);
                        }
                        BJProductMsg productMsg = new BJProductMsg();
                        productMsg.appId = msglistItem.app_id;
                        productMsg.msgDir = true;
                        productMsg.targetId = message.getTargetId();
                        // The nested payload is parsed into a map and serialized back to JSON, and
                        // that string becomes the stored content.
                        HashMap<String, Object> temp = (HashMap<String, Object>) JsonUtil.parseMap(String.valueOf(data.get("data")));
                        String json3 = JsonUtil.objectToJson(temp);
                        productMsg.setContent(json3);
                        productMsg.timestamp = message.getSentTime();
                        chatDao.addMsg(productMsg);
                        BJBaseMsg baseMsg = productMsg;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("targetId", message.getTargetId());
                        bundle.putSerializable("msg", baseMsg);
                        intent.putExtras(bundle);
                        intent.setAction("receiveMsg");
                        mContext.sendBroadcast(intent);
                        EventBus.getDefault().post(new AddReadNumber());
                    } else if ("order".equals(name2)) {
                        if (appId == null) {
                            msglistItem.app_id = null;
                            msglistItem.message = "[订单信息]";
                            chatDao.addOrUptMsglist(msglistItem);
                        } else {
                            msglistItem.app_id = appId;
                            msglistItem.message = "[订单信息]";
                            chatDao.addOrUptMsglist(msglistItem);
                            msglistItem.message = userinfo.getNickname() + ":[订单信息]";
                            chatDao.addOrUptSubMsglist(msglistItem);
                        }
                        BJOrderMsg orderMsg = new BJOrderMsg();
                        orderMsg.appId = msglistItem.app_id;
                        orderMsg.msgDir = true;
                        orderMsg.targetId = message.getTargetId();
                        // Same round trip as for products: the order payload is re-serialized
                        // before it is saved.
                        HashMap<String, Object> temp = (HashMap<String, Object>) JsonUtil.parseMap(String.valueOf(data.get("data")));
                        String json3 = JsonUtil.objectToJson(temp);
                        orderMsg.setContent(json3);
                        orderMsg.timestamp = message.getSentTime();
                        chatDao.addMsg(orderMsg);
                        BJBaseMsg baseMsg = orderMsg;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("targetId", message.getTargetId());
                        bundle.putSerializable("msg", baseMsg);
                        intent.putExtras(bundle);
                        intent.setAction("receiveMsg");
                        mContext.sendBroadcast(intent);
                        EventBus.getDefault().post(new AddReadNumber());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Shows a toast, parses the system text body as JSON into a TipMessage, marks it unread and
     * stores it. It then broadcasts "receiveMsg" with no extras, unlike chat messages, and posts
     * AddReadNumber so badge counts can refresh.
     */
    private void saveTipMessage(TextMessage message) {
        BJToast.show(mContext, mContext.getResources().getString(R.string.get_shop_tip));
        TipMessage tipMessage = JSON.parseObject(message.getContent(), TipMessage.class);
        tipMessage.setRead(false);
        TipMessageDao dao = new TipMessageDao(mContext);
        dao.addTip(tipMessage);
        Intent intent = new Intent();
        intent.setAction("receiveMsg");
        mContext.sendBroadcast(intent);
        EventBus.getDefault().post(new AddReadNumber());
    }
}
