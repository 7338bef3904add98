package com.zenvavik.app.friend.interfaces;

import com.zenvavik.app.db.bean.FriendRequest;

/**
 * Gets row actions from the new-friend list: open request verification, accept a user by id, or
 * open a user's detail.
 */
public interface NewFriendsCallback {
    void startQuestVerify(FriendRequest request);

    void makeFriend(String targetId);

    void startFriendDetail(String fromId);
}
