/*
 * Handles both answers to a friend request for a verification screen. Accepting goes through
 * FriendModel.makeFriend. Refusing sends a contact-notification message to the requester over
 * RongIMClient and, once the send succeeds, rejects that user's pending stored requests. The view
 * given to the constructor must also be a Context, since it is cast to one for the model and for
 * the request DAO. Results reach the view through makeFriendSuccess, refuseRequestSuccess or
 * refuseRequestFailed, and a successful refusal also posts RefreshFriendRequest on the default
 * EventBus so other subscribers can reload.
 */
package com.zenvavik.app.friend.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.bean.user.ContactNotificationExtraBean;
import com.zenvavik.app.db.bean.FriendRequest;
import com.zenvavik.app.db.dao.FriendRequestDao;
import com.zenvavik.app.event.RefreshFriendRequest;
import com.zenvavik.app.friend.FriendModel;
import com.zenvavik.app.friend.interfaces.IVerifyView;
import com.zenvavik.app.main.interfaces.OnModelListener;
import com.zenvavik.app.manager.UserManager;
import com.litesuits.android.log.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ContactNotificationMessage;

import java.sql.SQLException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RequestVerifyPresenter {

	private FriendModel friendModel;
	private IVerifyView verifyView;
	private Context mContext;
	
	
	/**
	 * Both casts throw ClassCastException if the view is not a Context, so only an activity or
	 * another Context may implement IVerifyView here.
	 */
	public RequestVerifyPresenter(IVerifyView verifyView) {
		this.verifyView = verifyView;
		friendModel = new FriendModel((Context) verifyView);
		mContext = (Context) verifyView;
	}
	
	/**
	 * Only success reaches the view; the failed and error callbacks are empty, so on those
	 * outcomes the screen gets no signal at all.
	 */
	public void makeFriend(String targetId, int senderView, int targetView) {
		friendModel.makeFriend(targetId, senderView, targetView, new OnModelListener() {

			@Override
			public void doSuccess(String message) {
				verifyView.makeFriendSuccess();
			}

			@Override
			public void doFaided(String message) {
				
			}

			@Override
			public void doError(String error) {
				
			}
		});
	}
	
	public void refuseFriend(final String userId) {
        // The first argument is the text "2", the sender is the current user's id and the message
        // body is empty, so a user must be logged in when this runs.
        ContactNotificationMessage contactNotificationMessage = ContactNotificationMessage.obtain(String.valueOf(2),
                UserManager.getInstance().getUser().getUserId(), userId, "");

        // The extra carries the requester's id as msgId and 1 for both view fields; fastjson
        // serialises it into the message's extra string.
        final ContactNotificationExtraBean extraBean = new ContactNotificationExtraBean();
        extraBean.setMsgId(userId);
        extraBean.setSenderView(1);
        extraBean.setTargetView(1);
        String contactNotificationExtraBeanStr = JSON.toJSONString(extraBean);
        contactNotificationMessage.setExtra(contactNotificationExtraBeanStr);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, userId, contactNotificationMessage, "", "",
                new RongIMClient.SendMessageCallback() {

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        // The SDK error code is passed to the view as its enum text.
                        verifyView.refuseRequestFailed(errorCode.toString());
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        Log.e("refuse friend request ", "success");
                        // This runs only after the server accepted the message, so local records
                        // change only when the requester was actually notified.
                        FriendRequestDao dao = new FriendRequestDao(mContext);
                        List<FriendRequest> friendRequests = dao.getFriendRequestByFromId(userId);
                        for (FriendRequest friendRequest : friendRequests) {
                            // mark pending requests (0) from this user as rejected (2)
                            if (friendRequest.getStatus() == 0) {
                                friendRequest.setStatus(2);
                                // A failed update only prints its stack trace; the loop goes on,
                                // and the event and success callback below still fire.
                                try {
                                    dao.getDao().update(friendRequest);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The event is posted before the view is told, so list screens start
                        // reloading even if the view then closes.
                        EventBus.getDefault().post(new RefreshFriendRequest());
                        verifyView.refuseRequestSuccess();
                    }
                }, new RongIMClient.ResultCallback<Message>() {

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        // This callback is the locally stored message; the view hears the
                        // server's result above.
                    }

                });
    }
}
