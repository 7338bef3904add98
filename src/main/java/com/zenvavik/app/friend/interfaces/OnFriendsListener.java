package com.zenvavik.app.friend.interfaces;

import com.zenvavik.app.db.bean.Friend;

import java.util.List;

/**
 * Model-side callback for a friend load, carrying a Friend list or an error message.
 */
public interface OnFriendsListener {
    void doSuccess(List<Friend> list);
    void doFailed(String msg);
}
