/*
 * Drives the new-friends screen: it accepts a request through the model and reports only success
 * to the view, and it clears every stored friend request from the local table.
 */
package com.zenvavik.app.friend.presenter;

import android.content.Context;

import com.zenvavik.app.db.bean.FriendRequest;
import com.zenvavik.app.db.dao.FriendRequestDao;
import com.zenvavik.app.friend.FriendModel;
import com.zenvavik.app.friend.interfaces.INewFriendView;
import com.zenvavik.app.main.interfaces.OnModelListener;

import java.sql.SQLException;
import java.util.List;

public class NewFriendPresenter {
	private INewFriendView newFriendView;
	private FriendModel friendModel;
	
	private Context mContext;
	
	public NewFriendPresenter(INewFriendView newFriendView) {
		this.newFriendView = newFriendView;
		mContext = (Context) newFriendView;
		friendModel = new FriendModel(mContext);
	}
	
	public void makeFriend(String friendId, int showView, int lookView) {
		// Failures and errors are dropped; only success reaches the view.
		friendModel.makeFriend(friendId, showView, lookView, new OnModelListener() {
			
			@Override
			public void doSuccess(String jsonData) {
				newFriendView.makeFriendSuccess();
			}
			
			@Override
			public void doFaided(String error) {
				
			}
			
			@Override
			public void doError(String error) {
				
			}
		});
	}
	
	public void  clearFriendRequest() {
		// The view is told of success before the rows are read and deleted, and an SQLException is
		// only printed, so this callback also comes when rows remain.
		newFriendView.clearFriendRequestSuccess();
		FriendRequestDao friendRequestDao = new FriendRequestDao(mContext);
		List<FriendRequest> friendRequests = null;
		try {
			friendRequests = friendRequestDao.getDao().queryForAll();
			friendRequestDao.getDao().delete(friendRequests);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
}
