package com.zenvavik.app.friend.interfaces;

import com.zenvavik.app.db.bean.Friend;

/**
 * Callback for a user search that yields a single Friend or an error message.
 */
public interface OnSearchUserListener {
    void doSuccess(Friend friend);
    void doFailed(String msg);
}
