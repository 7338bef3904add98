/*
 * Wraps the friend, blacklist, QR-code and complaint endpoints of a backend and keeps local friend
 * and friend-request tables in line with what the server confirms. Most public methods build a
 * parameter map, send it through the VolleyHttpClient singleton as a signed GET or POST, and in
 * the success callback parse the payload with fastjson, update FriendDao or FriendRequestDao, and
 * report to the caller's listener. Some flows chain calls: makeFriend fetches the full profile
 * with getFriendData, and both makeFriend and makeFriendByQrc follow up with a friendNotify call.
 * unmakeFriend and addToBlackList first clear stored requests and the friend row. complain uploads
 * images through LiteHttp and only posts the complaint once the upload has returned the picture
 * URLs.
 */
package com.zenvavik.app.friend;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.R;
import com.zenvavik.app.bean.user.Qrcode;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.db.bean.FriendRequest;
import com.zenvavik.app.db.dao.FriendDao;
import com.zenvavik.app.db.dao.FriendRequestDao;
import com.zenvavik.app.event.RefreshFriendRequest;
import com.zenvavik.app.friend.interfaces.IFriendModel;
import com.zenvavik.app.friend.interfaces.OnBlackListListener;
import com.zenvavik.app.friend.interfaces.OnFriendsListener;
import com.zenvavik.app.main.interfaces.OnModelCallback;
import com.zenvavik.app.main.interfaces.OnModelListener;
import com.zenvavik.app.manager.FriendManager;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.network.litehttp.LiteHttpSingleton;
import com.zenvavik.app.network.volley.VolleyCallback;
import com.zenvavik.app.network.volley.VolleyHttpClient;
import com.zenvavik.app.network.volley.VolleyListener;
import com.zenvavik.app.network.volley.VolleyResponse;
import com.zenvavik.lib.utils.BJUtils;
import com.j256.ormlite.stmt.QueryBuilder;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class FriendModel implements IFriendModel {

    /**
     * Held from construction and used for string resources, every HTTP client call and each DAO
     * instance created here.
     */
    private Context mContext;

    public FriendModel(Context context){
        this.mContext = context;
    }

    /**
     * 添加朋友
     * @param model
     * @param modelListener
     */
    @Override
    public void addFriend(final Friend model, final String memo, final int senderView, final int targetView, final OnModelListener modelListener) {
        // Parameter order is kept by the LinkedHashMap. op is "0" here; makeFriend and
        // makeFriendByQrc send 1 and unmakeFriend sends 3, all through friendNotify.
        Map<String,String> params = new LinkedHashMap<>();
        // Assumes UserManager already holds a logged-in user; a null user would throw here before
        // any request is sent.
        String userId = UserManager.getInstance().getUser().getUserId();
        params.put("senderId",userId);
        params.put("targetId",model.getUserId());
        params.put("op","0");
        // An empty memo is replaced by the request_friend string for the server only;
        // saveFriendRequest still receives the caller's original memo, so the stored request
        // content can be empty.
        params.put("memo",BJUtils.isEmpty(memo) ? mContext.getResources().getString(R.string.request_friend) : memo);
        params.put("senderView",""+ senderView);
        params.put("targetView",""+ targetView);
        // msgId carries the sender's own user id, the same value as senderId.
        params.put("msgId",userId);
        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.service.example/friend/enhanceFriendOpMsg", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The listener hears success before the local request row is written by
                // saveFriendRequest on the next line.
                modelListener.doSuccess("");
                saveFriendRequest(model,memo,senderView,targetView);
            }

            @Override
            public void onRequestFail(int failCode, String message) {
                super.onRequestFail(failCode, message);
                modelListener.doFaided(message);
            }
        });
    }

    /**
     * 好友各种操作和变更通知
     * @param targetId
     * @param modelListener
     */
    @Override
    public void friendNotify(String targetId,final int op,int senderView,int targetView,final OnModelListener modelListener) {
        // Sends the same message layout as addFriend to the same endpoint, but with an empty memo
        // and an op chosen by the caller.
        Map<String,String> params = new LinkedHashMap<>();
        String userId = UserManager.getInstance().getUser().getUserId();
        params.put("senderId",userId);
        params.put("targetId",targetId);
        params.put("op",""+op);
        params.put("memo","");
        params.put("senderView",""+ senderView);
        params.put("targetView",""+ targetView);
        params.put("msgId",userId);
        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.service.example/friend/enhanceFriendOpMsg", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // Only success reaches modelListener; on failure just the base VolleyCallback
                // runs, so callers get no doFaided from this method.
                modelListener.doSuccess("");
            }

            @Override
            public void onRequestFail(int failCode, String msg) {
                super.onRequestFail(failCode, msg);
            }
        });
    }

    /**
     * 获取好友列表
     * @param friendsListener
     */
    @Override
    public void getFriends(String friendUserId,final OnFriendsListener friendsListener) {
        // targetId names the user whose friend list is requested, not necessarily the current
        // user.
        Map<String,String> params = new LinkedHashMap<>();
        params.put("targetId",friendUserId);
        VolleyHttpClient.getInstance().getSign(mContext, "http://pf.service.example/friend/getFriends",
                params,
                new VolleyCallback(){
                    @Override
                    public void onRequestSuccess(VolleyResponse response) {
                        super.onRequestSuccess(response);
                        // The data field is parsed as a JSON array of Friend objects; nothing is
                        // passed to friendsListener on failure.
                        List<Friend> friendList = JSON.parseArray(response.getData(),Friend.class);
                        friendsListener.doSuccess(friendList);
                    }

                    @Override
                    public void onRequestFail(int failCode, String message) {
                        super.onRequestFail(failCode, message);
                    }
                });
    }

    /**
     * 成为好友
     * @param targetId
     * @param senderView
     * @param targetView
     * @param modelListener
     */
    @Override
    public void makeFriend(String targetId,final int senderView,final int targetView,final OnModelListener modelListener) {
        // senderId is set to the other user's id, because that user sent the request now being
        // accepted.
        Map<String,String> params = new LinkedHashMap<>();
        params.put("senderId",targetId);
        params.put("senderView",""+ senderView);
        params.put("targetView",""+ targetView);
        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.service.example/friend/makeFriend", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                FriendRequestDao dao = new FriendRequestDao(mContext);
                try {
                    QueryBuilder builder = dao.getDao().queryBuilder();
                    // Looks up the request sent from targetId to the current user, the reverse
                    // direction of what saveFriendRequest stores.
                    builder.where().eq("targetId", UserManager.getInstance().getUser().getUserId())
                            .and().eq("fromId",targetId);
                    List<FriendRequest> list = builder.query();
                    // Only the first matching row is marked with status 1; new requests are
                    // written with status 0 by setFriendQequestData.
                    if(list != null && list.size() > 0){
                        FriendRequest data = list.get(0);
                        data.setStatus(1);
                        dao.getDao().update(data);
                    }
                    // Sits inside the try, so the profile fetch is skipped if the query or update
                    // throws SQLException.
                    getFriendData(targetId);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Success and the refresh event are sent whether or not the local database update
                // worked.
                modelListener.doSuccess("");
                EventBus.getDefault().post(new RefreshFriendRequest());

                // Sends op 1 to the other user. Its success callback is empty because the caller
                // was already told of success above.
                friendNotify(targetId,1,senderView,targetView,new OnModelListener(){
                    @Override
                    public void doSuccess(String message) {
                    }

                    @Override
                    public void doFaided(String message) {
                            modelListener.doFaided("");
                    }

                    @Override
                    public void doError(String error) {
                        modelListener.doError("");
                    }
                });
            }

            @Override
            public void onRequestFail(int failCode, String msg) {
                // A failed makeFriend request only reaches the base callback; modelListener is not
                // called.
                super.onRequestFail(failCode, msg);
            }
        });
    }

    /**
     * 请求好友的完整信息
     * @param friendId
     */
    public void getFriendData(String friendId){
        // Fetches the user's full profile and stores it as a Friend row; nothing is reported back,
        // so callers cannot tell when or whether it finished.
        Map<String,String> params = new LinkedHashMap<>();
        params.put("userId",friendId);
        VolleyHttpClient.getInstance().getSign(mContext, "http://pf.service.example/user/getUser",
                params,
                new VolleyCallback(){
                    @Override
                    public void onRequestSuccess(VolleyResponse response) {
                        super.onRequestSuccess(response);
                        Friend model = JSON.parseObject(response.getData(), Friend.class);
                        FriendDao dao = new FriendDao(mContext);
                        dao.addFriend(model);
                        // Flags FriendManager as dirty after the friend table has changed.
                        FriendManager.getInstance().setDirty(true);
                    }

                    @Override
                    public void onRequestFail(int failCode, String message) {
                        super.onRequestFail(failCode, message);
                    }
                });
    }

    /**
     * 解除好友
     * @param targetId
     * @param modelListener
     */
    @Override
    public void unmakeFriend(String targetId,final OnModelListener modelListener) {
        Map<String,String> params = new LinkedHashMap<>();
        params.put("targetId",targetId);
        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.service.example/friend/unmakeFriend", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // Local cleanup runs only after the server confirms: requests in either direction
                // are removed first, then the friend row.
                removeFriendQuest(targetId);
                removeFriend(targetId);
                // op 3 with both view values set to 1; every callback of this listener is empty,
                // so the notification's outcome is ignored.
                friendNotify(targetId,3,1,1,new OnModelListener(){
                    @Override
                    public void doSuccess(String message) {

                    }

                    @Override
                    public void doFaided(String message) {

                    }

                    @Override
                    public void doError(String error) {

                    }
                });
                // Reported right after the notification is sent, without waiting for its result.
                modelListener.doSuccess("");
            }

            @Override
            public void onRequestFail(int failCode, String msg) {
                super.onRequestFail(failCode, msg);
            }
        });
    }

    /**
     * Deletes the friend by user id and marks FriendManager dirty so the change is picked up.
     */
    private void removeFriend(String targetId){
        FriendDao dao = new FriendDao(mContext);
        dao.deleteFriendByUserId(targetId);
        FriendManager.getInstance().setDirty(true);
    }

    /**
     * 查询
     * @param id
     * @param modelCallback
     */
    @Override
    public void searchBiuUser(String id, final OnModelCallback modelCallback) {
        // The search term is sent as "key"; the response is parsed as a single Friend and passed
        // on as it is.
        Map<String,String> params = new LinkedHashMap<>();
        params.put("key",id);
        VolleyHttpClient.getInstance().getSign(mContext, "http://pf.service.example/user/search",
                params,
                new VolleyCallback(){
                    @Override
                    public void onRequestSuccess(VolleyResponse response) {
                        super.onRequestSuccess(response);
                        Friend friend = JSON.parseObject(response.getData(),Friend.class);
                        modelCallback.doSuccess(friend);
                    }

                    @Override
                    public void onRequestFail(int failCode, String message) {
                        super.onRequestFail(failCode, message);
                        modelCallback.doFailed(message);
                    }
                });
    }

    @Override
    public void addToBlackList(String targetId, final OnModelListener modelListener) {
        Map<String,String> params = new LinkedHashMap<>();
        params.put("targetId",targetId);
        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.service.example/friend/addToBlackList", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // Same local cleanup as unmakeFriend, but no friendNotify is sent afterwards.
                removeFriendQuest(targetId);
                removeFriend(targetId);
                FriendManager.getInstance().setDirty(true);
                modelListener.doSuccess("");
            }

            @Override
            public void onRequestFail(int failCode, String msg) {
                super.onRequestFail(failCode, msg);
                modelListener.doFaided(msg);
            }
        });
    }

    @Override
    public void getBlackList(final OnBlackListListener blackListListener) {
        // No parameters are needed, so a null map is passed.
        VolleyHttpClient.getInstance().getSign(mContext, "http://pf.service.example/friend/getBlackList", null, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                List<Friend> list = JSON.parseArray(response.getData(),Friend.class);
                blackListListener.getBlackListSuccess(list);
            }

            @Override
            public void onRequestFail(int failCode, String msg) {
                super.onRequestFail(failCode, msg);
                blackListListener.getBlackListFailed(msg);
            }
        });
    }

    @Override
    public void removeFromBlackList(String targetId, final OnModelListener onModelListener) {
        Map<String,String> params = new LinkedHashMap<>();
        params.put("targetId",targetId);
        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.service.example/friend/removeFromBlackList", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // Nothing local changes on success; callers must refresh the black list
                // themselves, for example through getBlackList.
                onModelListener.doSuccess("");
            }

            @Override
            public void onRequestFail(int failCode, String msg) {
                super.onRequestFail(failCode, msg);
                onModelListener.doFaided(msg);
            }
        });
    }


    @Override
    public void getMyQrcode(final OnModelListener onModelListener) {
        VolleyHttpClient.getInstance().getSign(mContext, "http://pf.service.example/user/getMyQrcode", null, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                Qrcode qrcode = JSON.parseObject(response.getData(),Qrcode.class);
                // Only the qrc string of the parsed Qrcode goes to the listener; a failure is not
                // reported.
                onModelListener.doSuccess(qrcode.getQrc());
            }

            @Override
            public void onRequestFail(int failCode, String msg) {
                super.onRequestFail(failCode, msg);
            }
        });
    }

    @Override
    public void makeFriendByQrc(String qrCode, final OnModelListener modelListener) {
        Map<String,String> params = new LinkedHashMap<>();
        params.put("qrc",qrCode);
        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.service.example/friend/makeFriendByQrc", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The server returns the new friend's profile, which is stored at once, before the
                // notification below is sent.
                Friend model = JSON.parseObject(response.getData(),Friend.class);
                FriendDao dao = new FriendDao(mContext);
                dao.addFriend(model);
                FriendManager.getInstance().setDirty(true);
                // Unlike makeFriend, the caller's outcome waits for this op 1 notification:
                // doSuccess is called only from its success callback, with an empty message.
                friendNotify(model.getUserId(),1,1,1,new OnModelListener(){
                    @Override
                    public void doSuccess(String message) {
                        modelListener.doSuccess("");
                    }

                    @Override
                    public void doFaided(String message) {
                        modelListener.doFaided("");
                    }

                    @Override
                    public void doError(String error) {
                        modelListener.doError("");
                    }
                });
            }

            @Override
            public void onRequestFail(int failCode, String msg) {
                // A failed QR request reaches only the base callback; modelListener is not called.
                super.onRequestFail(failCode, msg);
            }
        });
    }

    /**
     * Records an outgoing request from the current user to model. Every stored row still at status
     * 0 is overwritten with the new data. A new row is created only when no status 0 row exists.
     * Example: rows with status 1 and 0 leave one refreshed row and add none; two rows with status
     * 1 add a third.
     */
    private void saveFriendRequest(Friend model,String memo,int senderView,int targetView){
        FriendRequestDao dao = new FriendRequestDao(mContext);
        try {
            QueryBuilder builder = dao.getDao().queryBuilder();
            builder.where().eq("targetId",model.getUserId())
                    .and().eq("fromId", UserManager.getInstance().getUser().getUserId());
            List<FriendRequest> list = builder.query();
            if(list != null && list.size() > 0){
                FriendRequest request;
                boolean exist = false;
                for(int i = 0; i < list.size(); i++){
                    request = list.get(i);
                    if(request.getStatus() == 0){
                        exist = true;
                        setFriendQequestData(request,model,memo,senderView,targetView);
                        dao.getDao().createOrUpdate(request);
                    }
                }
                if(!exist){
                    request = new FriendRequest();
                    setFriendQequestData(request,model,memo,senderView,targetView);
                    dao.getDao().create(request);
                }
            }else{
                FriendRequest request = new FriendRequest();
                setFriendQequestData(request,model,memo,senderView,targetView);
                dao.getDao().createOrUpdate(request);
            }

            // The refresh event is posted only when no SQLException was thrown.
            EventBus.getDefault().post(new RefreshFriendRequest());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setFriendQequestData(FriendRequest request,Friend model,String memo,int senderView,int targetView){
        // msgId and fromId both get the current user's id, matching the msgId sent by addFriend.
        String userId = UserManager.getInstance().getUser().getUserId();
        request.setMsgId(userId);
        request.setContent(memo);
        // Stored as whole seconds in a string; integer division drops milliseconds, e.g. 1234567
        // ms becomes "1234".
        request.setTime(""+System.currentTimeMillis()/1000);
        request.setFromId(userId);
        request.setTargetId(model.getUserId());
        request.setSenderView(""+senderView);
        request.setTargetView(""+targetView);
        request.setNickName(model.getNickname());
        request.setAvatar(model.getAvatar());
        // Every rewritten request goes back to status 0, including rows that saveFriendRequest
        // refreshes.
        request.setStatus(0);
    }

    private void removeFriendQuest(String targetId){
        FriendRequestDao dao = new FriendRequestDao(mContext);
        try {
            QueryBuilder builder = dao.getDao().queryBuilder();
            // Matches rows where the id is either target or sender, so requests in both directions
            // are deleted.
            builder.where().eq("targetId",targetId).or().eq("fromId",targetId);
            List<FriendRequest> list = builder.query();
            if(list != null && list.size() > 0){
                for(int i = 0; i < list.size(); i++){
                    FriendRequest request = list.get(i);
                    dao.getDao().delete(request);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Outside the try, so the refresh event is posted even when the query or a delete fails.
        EventBus.getDefault().post(new RefreshFriendRequest());
    }

    @Override
    public void complain(String targetId, String token,String reason,List<String> imgList, final OnModelListener modelListenr) {
        // Declared final because the upload listener adds adrPictures later. An IdentityHashMap
        // compares keys by reference; each key here is a separate literal, so every put adds its
        // own entry.
        final Map<String,String> params = new IdentityHashMap<>();
        params.put("targetId",targetId);
        params.put("reasons",reason);
        HttpListener<String> uploadListener = new HttpListener<String>(true,false,true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                response.printInfo();
                // Each value of the upload response's top-level JSON object is taken as one
                // picture URL.
                List<String> urlList = parseDataForURL(s);
                JSONArray jsonArray = new JSONArray();
                for(String url : urlList){
                    jsonArray.add(url);
                }
                // The URLs are sent as one JSON array string, e.g. ["a","b"] for two uploaded
                // pictures.
                params.put("adrPictures",jsonArray.toJSONString());
                // Uses VolleyListener rather than VolleyCallback, so no base class handling runs
                // around these callbacks.
                VolleyHttpClient.getInstance().postSign(mContext, "http://pf.service.example/user/complain", params, new VolleyListener() {
                    @Override
                    public void onPreRequest(String url) {

                    }

                    @Override
                    public void onRequestSuccess(VolleyResponse response) {
                        // Every outcome of the complaint post reaches doSuccess, with the message
                        // telling success from failure. Only a failed image upload reaches
                        // doFaided.
                        modelListenr.doSuccess("提交成功");
                    }

                    @Override
                    public void onRequestError(int state, String message) {
                        modelListenr.doSuccess("提交失败");
                    }

                    @Override
                    public void onRequestFail(int failCode, String message) {
                        modelListenr.doSuccess("提交失败");
                    }
                });
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                response.printInfo();
                modelListenr.doFaided("提交失败");
            }
        };
        // The access token is sent as uid and the caller's token as token; avatar=0 is fixed.
        String url = "https://pic.service.example/api/upfiles?uid="+ UserManager.getInstance().getUser().getAccessToken()
                +"&token="
                + token
                +"&avatar=0";
        MultipartBody body = new MultipartBody();
        File file;
        // Each path becomes a JPEG part named pic0, pic1 and so on in list order. An empty list
        // still sends the upload, with no parts.
        for(int i = 0; i < imgList.size(); i++){
            file = new File(imgList.get(i));
            body.addPart(new FilePart("pic"+i,file,"image/jpeg"));
        }
        StringRequest upload = (StringRequest) new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setHttpListener(uploadListener)
                .setHttpBody(body);
        // The upload runs asynchronously; the complaint itself is posted only from onSuccess
        // above.
        LiteHttpSingleton.getInstance(mContext).getLiteHttp().executeAsync(upload);
    }

    @Override
    public void setViewOpion(String targetId,int viewOpt,final OnModelCallback modelCallback) {
        // Same reference-keyed map as complain; the view option is passed through
        // BJUtils.formatParams before sending.
        Map<String,String> params = new IdentityHashMap<>();
        params.put("targetId",targetId);
        params.put("view", BJUtils.formatParams(viewOpt));
        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.service.example/friend/setViewOpt", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // Success passes null to the callback; a failure does not reach modelCallback.
                modelCallback.doSuccess(null);
            }

            @Override
            public void onRequestFail(int failCode, String msg) {
                super.onRequestFail(failCode, msg);
            }
        });
    }



    /**
     * Collects the string value of every key in the parsed object. Example:
     * {"pic0":"a","pic1":"b"} yields "a" and "b", in whatever order the key set returns, not
     * necessarily by part index.
     */
    private List<String> parseDataForURL(String data){
        List<String> list = new ArrayList<>();
        JSONObject json = JSON.parseObject(data);
        Set<String> set = json.keySet();
        for(String key : set){
            if(key != null){
                list.add(json.getString(key));
            }
        }
        return list;
    }

    /**
     * 保存bitmap对象
     * @param bitmap    bitmap
     * @param fileName  local file name
     * @return          File instance
     */
    public File saveBitmapFile(Bitmap bitmap, String fileName){
        // Writes the bitmap as JPEG at quality 100 to the given path.
        File file = new File(fileName);
        try {
            OutputStream outStream = null;
            outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            // Errors are only printed and the File is still returned, so callers cannot assume the
            // file was written.
            e.printStackTrace();
        }
        return file;
    }

}
