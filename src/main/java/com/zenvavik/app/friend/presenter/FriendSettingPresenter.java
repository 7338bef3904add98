/*
 * Sends one user's view-permission option to the friend model. The settings view must also be a
 * Context, and the model's success and failure results are both ignored.
 */
package com.zenvavik.app.friend.presenter;

import android.content.Context;

import com.zenvavik.app.friend.FriendModel;
import com.zenvavik.app.friend.interfaces.IFriendSettingView;
import com.zenvavik.app.main.interfaces.OnModelCallback;

public class FriendSettingPresenter {
	private IFriendSettingView friendSettingView;
	private FriendModel friendModel;
	
	private Context mContext;
	
	public FriendSettingPresenter(IFriendSettingView friendSettingView) {
		this.friendSettingView = friendSettingView;
		mContext = (Context) friendSettingView;
		friendModel = new FriendModel(mContext);
	}
	
	public void setViewOption(String userId, int option) {
		friendModel.setViewOpion(userId, option, new OnModelCallback() {

			@Override
			public void doSuccess(Object result) {
				
			}

			@Override
			public void doFailed(String error) {
				
			}
		});
	}
}
