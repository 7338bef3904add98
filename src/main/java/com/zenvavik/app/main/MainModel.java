/*
 * Turns incoming contact-notification messages into local friend-request and friend rows, and
 * wraps the signed HTTP calls for user lookup, home page, version check and user sync. saveMessage
 * branches on the notification's operation code and writes through FriendRequestDao and FriendDao,
 * then posts RefreshFriendRequest and reports success. For new or accepted requests it also calls
 * getUser, whose callback later updates rows or adds a friend and posts RefreshFriend. Network
 * replies come back through VolleyCallback and are parsed with fastjson into beans before reaching
 * the listener. The only shared state is the Context from the constructor, which every DAO,
 * request and toast uses.
 */
package com.zenvavik.app.main;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.bean.homepage.HomePage;
import com.zenvavik.app.bean.main.UpdateInfo;
import com.zenvavik.app.bean.syncuser.SyncUserData;
import com.zenvavik.app.bean.user.ContactBean;
import com.zenvavik.app.bean.user.ContactNotificationExtraBean;
import com.zenvavik.app.config.Constant;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.db.bean.FriendRequest;
import com.zenvavik.app.db.dao.FriendDao;
import com.zenvavik.app.db.dao.FriendRequestDao;
import com.zenvavik.app.event.RefreshFriend;
import com.zenvavik.app.event.RefreshFriendRequest;
import com.zenvavik.app.main.interfaces.IMainModel;
import com.zenvavik.app.main.interfaces.OnHomePageListener;
import com.zenvavik.app.main.interfaces.OnModelCallback;
import com.zenvavik.app.main.interfaces.OnModelListener;
import com.zenvavik.app.manager.AppInfoManager;
import com.zenvavik.app.manager.FriendManager;
import com.zenvavik.app.network.volley.VolleyCallback;
import com.zenvavik.app.network.volley.VolleyHttpClient;
import com.zenvavik.app.network.volley.VolleyResponse;
import com.zenvavik.lib.utils.BJToast;
import com.j256.ormlite.stmt.QueryBuilder;
import com.litesuits.android.log.Log;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainModel implements IMainModel {

    /**
     * Held for the model's whole lifetime and passed to every DAO, HTTP call and toast, so the
     * caller decides which Context lives that long.
     */
    private Context mContext;

    public MainModel(Context context){
        mContext = context;
    }

    @Override
    public void confirmMsgEnhancing(final Message message, final OnModelListener modelListener) {

        // LinkedHashMap keeps the parameters in the order they are put.
        Map<String,String> map = new LinkedHashMap<>();
        ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) message.getContent();

        ContactNotificationExtraBean messageExtraBean = parseExtraStr(contactNotificationMessage.getExtra());

        map.put("msgId",messageExtraBean.getMsgId());


        VolleyHttpClient.getInstance().getSign(mContext, "https://platform-api.example/friend/confirmMsgEnhancing", map, new VolleyCallback(){
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);

                modelListener.doSuccess("");


            }

            @Override
            public void onRequestFail(int error, String msg) {
                super.onRequestFail(error,msg);
                modelListener.doFaided(msg);
            }
        });

    }

    @Override
    public void saveMessage(Message message, final OnModelListener modelListener) {
        MessageContent msgContent = message.getContent();
        Log.d("MainActivity", "---onReceived-ContactNotificationMessage-----");

        if (msgContent instanceof ContactNotificationMessage) {
            final FriendRequest friendRequest = new FriendRequest();

            ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) message.getContent();
            friendRequest.setFromId(contactNotificationMessage.getSourceUserId());
            friendRequest.setTargetId(contactNotificationMessage.getTargetUserId());
            final FriendRequestDao requestDao = new FriendRequestDao(mContext);
            try {
                // One query builder is shared by the pending-request and accepted branches; each
                // branch builds its own where clause on it.
                QueryBuilder statementBuilder = requestDao.getDao().queryBuilder();

                // operation codes: 0 request, 1 accepted, 2 refused, 3 deleted
                if (Integer.parseInt(contactNotificationMessage.getOperation()) == 3) {
                    // Operation 3 removes the stored requests and the friend row for the source
                    // user, then marks FriendManager dirty.
                    requestDao.deletFriend(contactNotificationMessage.getSourceUserId());
                    FriendDao friendDao = new FriendDao(mContext);
                    friendDao.deleteFriendByUserId(contactNotificationMessage.getSourceUserId());
                    FriendManager.getInstance().setDirty(true);
                } else if (Integer.parseInt(contactNotificationMessage.getOperation()) == 0) {
                   FriendRequest request = null ;

                    // Operation 0 looks for rows with the same target and sender pair to avoid
                    // adding a second pending request for it.
                    List<FriendRequest> statementRequests = statementBuilder.where().eq("targetId",friendRequest.getTargetId()).and().eq("fromId",friendRequest.getFromId()).query();

                    if(statementRequests != null && statementRequests.size() > 0)
                    {
                        boolean isStatusNoAction = false;
                        // If several rows are pending (status 0), the last one in the result list
                        // becomes request; any pending row stops a new row from being created.
                        for( FriendRequest friendRequest1 : statementRequests)
                        {
                            if(friendRequest1.getStatus() == 0)
                            {
                                isStatusNoAction = true;
                                request = friendRequest1;
                            }
                        }

                        // Example: a pair with one row in status 2 and none in status 0 ends up
                        // with a new pending row created from this message.
                        if(!isStatusNoAction)
                        {
                            request = new FriendRequest();
                            setFriendRequestData(request,message);

                            requestDao.getDao().create(request);
                        }

                    }
                    else {
                        request = new FriendRequest();
                        setFriendRequestData(request,message);

                        requestDao.getDao().create(request);
                    }

                    // This fills the in-memory object again from the current message, so id,
                    // msgId, content and time follow this message even when an older pending row
                    // was found. Nothing here writes those values back to the table.
                    setFriendRequestData(request,message);

                    // The profile lookup runs asynchronously, so the toast and the refresh event
                    // below fire before the sender's nickname and avatar are stored.
                    updateRequestUserInfo(requestDao,request);
                    BJToast.show(mContext, "收到好友邀请");
                } else if (Integer.parseInt(contactNotificationMessage.getOperation()) == 1) {
                    // The ids are swapped on purpose: it matches rows whose targetId is the
                    // notification's source and whose fromId is its target, i.e. the request that
                    // went the other way. Only the first match is set to status 1.
                    statementBuilder.where().eq("targetId", contactNotificationMessage.getSourceUserId()).and().eq("fromId",contactNotificationMessage.getTargetUserId());
                    List<FriendRequest> result = statementBuilder.query();
                    if(result != null && result.size() >0)
                    {
                        FriendRequest temp = result.get(0);
                        temp.setStatus(1);
                        requestDao.getDao().update(temp);

                    }
                    else {

                        setFriendRequestData(friendRequest,message);

                    }

                    // Whether or not a stored request was found, the source user is fetched and
                    // added as a friend.
                    addFriendData(contactNotificationMessage.getSourceUserId());

                }
                else if(Integer.parseInt(contactNotificationMessage.getOperation()) == 2)
                {
                    BJToast.show(mContext,"被拒绝了");
                    // This lookup uses the Message's own target id, not the notification's
                    // targetUserId. Only pending rows move to status 2, and each update catches
                    // its own SQLException so one failed row does not stop the rest.
                    List<FriendRequest> requests = requestDao.getFriendRequestByTargetId(message.getTargetId());

                    for(FriendRequest friendRequest1 : requests)
                    {
                        if(friendRequest1.getStatus() == 0)
                        {
                            friendRequest1.setStatus(2);
                            try {
                                requestDao.getDao().update(friendRequest1);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }



                }
                // Reached for any operation value, including ones outside 0 to 3. After a
                // SQLException in the block above, neither this event nor the success callback
                // fires.
                EventBus.getDefault().post(new RefreshFriendRequest());
                modelListener.doSuccess("");
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void addFriendData(String userId) {
        // Only userId, biuId, nickname and avatar are copied into the new friend row. A failed
        // lookup is ignored, so no friend is added and no event is posted.
        getUser(userId, new OnModelCallback<Friend>() {
            @Override
            public void doSuccess(Friend entity) {
                FriendDao dao = new FriendDao(mContext);
                Friend friend = new Friend();
                friend.setUserId(entity.getUserId());
                friend.setBiuId(entity.getBiuId());
                friend.setNickname(entity.getNickname());
                friend.setAvatar(entity.getAvatar());
                dao.addFriend(friend);
                EventBus.getDefault().post(new RefreshFriend());
            }

            @Override
            public void doFailed(String msg) {

            }
        });
    }

    private void updateRequestUserInfo(final FriendRequestDao dao, FriendRequest friendRequest){

        // The profile is written onto every pending row from the same sender, not only the request
        // passed in. Rows already accepted or refused keep their old profile fields.
        getUser(friendRequest.getFromId(), new OnModelCallback<Friend>() {
            @Override
            public void doSuccess(Friend friend) {
                try
                {
                    List<FriendRequest> requests = dao.getFriendRequestByFromId(friend.getUserId());
                    for(FriendRequest friendRequest : requests)
                    {
                        if(friendRequest.getStatus() == 0)
                        {
                            friendRequest.setBiuId(friend.getBiuId());
                            friendRequest.setAvatar(friend.getAvatar());
                            friendRequest.setNickName(friend.getNickname());
                            friendRequest.setSignature(friend.getSignature());
                            friendRequest.setSex(friend.getSex());
                            dao.getDao().update(friendRequest);
                        }
                    }
                }
                catch (java.sql.SQLException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void doFailed(String msg) {
            }
        });


    }

    @Override
    public void getUser(final String userId,final OnModelCallback modelCallback) {


        Map<String,String> map = new LinkedHashMap<>();
        map.put("userId",userId);
        VolleyHttpClient.getInstance().getSign(mContext, "https://platform-api.example/user/getUser", map, new VolleyCallback(){
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);

                Friend friend = JSON.parseObject(response.getData(),Friend.class);

                modelCallback.doSuccess(friend);

            }

            @Override
            public void onRequestFail(int error, String msg) {
                super.onRequestFail(error,msg);
                modelCallback.doFailed(msg);
            }
        });
    }

    @Override
    public void getHomePage(final OnHomePageListener homePageListener) {

        // No parameters are sent. onPreRequest can deliver a string before the request result, and
        // each non-empty string is parsed and handed on, so the listener may be called twice,
        // first with that string and then with the response. Failures are not passed to the
        // listener.
        VolleyHttpClient.getInstance().getSignCacheable(mContext, "https://store-api.example/api/buyer/platform/homePage", null, new VolleyCallback() {

            @Override
            public void onPreRequest(String array) {
                super.onPreRequest(array);
                if (array != null && !array.isEmpty()) {
                    HomePage homePage = JSON.parseObject(array, HomePage.class);
                    homePageListener.getHomePageSuccess(homePage);
                }
            }

            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);

                HomePage homePage = JSON.parseObject(response.getData(),HomePage.class);

                homePageListener.getHomePageSuccess(homePage);

            }

            @Override
            public void onRequestFail(int error, String msg) {
                super.onRequestFail(error, msg);

            }
        });
    }

    @Override
    public void verifyVersion(final OnModelCallback modelCallback) {

        Map<String,String> map = new LinkedHashMap<>();
        // Sends the app version and OS name as plain (unsigned) parameters. Only success reaches
        // the callback, as an UpdateInfo.
        map.put("version", Constant.APP_VERSION);
        map.put("os",Constant.OS_NAME);

        VolleyHttpClient.getInstance().get(mContext, "https://platform-api.example/util/verifyVersion", map, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);

                UpdateInfo info = JSON.parseObject(response.getData(), UpdateInfo.class);

                modelCallback.doSuccess(info);

            }

            @Override
            public void onRequestFail(int error, String msg) {
                super.onRequestFail(error, msg);
            }
        });

    }


    private void setFriendRequestData(FriendRequest friendRequest,Message message)
    {
        ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) message.getContent();

        ContactNotificationExtraBean messageExtraBean = parseExtraStr(contactNotificationMessage.getExtra());


        int status = Integer.parseInt(contactNotificationMessage.getOperation());
        friendRequest.setMsgId(messageExtraBean.getMsgId());
        friendRequest.setContent(contactNotificationMessage.getMessage());
        friendRequest.setTime("" + message.getReceivedTime());
        friendRequest.setFromId(contactNotificationMessage.getSourceUserId());
        friendRequest.setTargetId(contactNotificationMessage.getTargetUserId());
        friendRequest.setSenderView("" + messageExtraBean.getSenderView());
        friendRequest.setTargetView("" + messageExtraBean.getTargetView());
        // The row id is the message id, so storing the same message again targets the same row.
        friendRequest.setId(message.getMessageId());
        friendRequest.setStatus(status);
    }

    private ContactNotificationExtraBean parseExtraStr(String extra) {
        // Parses the extra string with fastjson into the extra bean. The callers read fields from
        // the result without a null check, so extra must hold a JSON object.
        String extraStr = extra;

        ContactNotificationExtraBean contactNotificationExtraBean = JSON.parseObject(extraStr, ContactNotificationExtraBean.class);

        return contactNotificationExtraBean;
    }

    @Override
    public void syncUserData(Map<String, ContactBean> contactMap,final OnModelListener modelListener) {

        Map<String , String > headers = new LinkedHashMap<>();
        headers.put("allInit","true");
        if(contactMap != null)
            headers.put("adrPhones", getPhonesJsonStr(contactMap));

        VolleyHttpClient.getInstance().postSign(mContext, "https://platform-api.example/user/syncUserData", headers, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);

                SyncUserData userData = JSON.parseObject(response.getData(),SyncUserData.class);

                AppInfoManager.getInstance().setSyncUserData(userData);

                updateFriends(AppInfoManager.getInstance().getPlatformFriends());

                modelListener.doSuccess("");
            }

            @Override
            public void onRequestFail(int error, String msg) {
                super.onRequestFail(error, msg);
            }
        });
    }



    private String getPhonesJsonStr(  Map<String, ContactBean> contactMap) {
        // Only the map's keys are sent; the ContactBean values are ignored. Example: keys "a" and
        // "b" give ["a","b"], an empty map gives [], and the order follows the map's key order.
        Iterator<String> iterator = contactMap.keySet().iterator();

        ArrayList<String> phones = new ArrayList<>();

        while (iterator.hasNext()) {
            String key = iterator.next();
            phones.add(key);
        }

        String adrPhones = JSON.toJSONString(phones);

        return adrPhones;
    }


    private void updateFriends(List<Friend> friends){
        FriendDao dao = new FriendDao(mContext);

        // The whole list is handed to FriendDao in one call.
        dao.updateFriends(friends);

    }
}
