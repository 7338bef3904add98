package com.zenvavik.app.friend.interfaces;

/**
 * Receives whether a friend request was sent, with a message on failure.
 */
public interface ISendVerifyView {
    void addFriendSuccess();
    void addFriendFailed(String msg);
}
