package com.zenvavik.app.friend.interfaces;

import com.zenvavik.app.db.bean.Friend;

import java.util.List;

/**
 * Model-side callback for a blacklist load, carrying the Friend list or an error message.
 */
public interface OnBlackListListener {
    void getBlackListSuccess(List<Friend> friendList);
    void getBlackListFailed(String msg);
}
