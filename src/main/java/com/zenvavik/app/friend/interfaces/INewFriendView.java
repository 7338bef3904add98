package com.zenvavik.app.friend.interfaces;

/**
 * Receives request outcomes. makeFriendFailed, unlike the other failures, carries no message.
 */
public interface INewFriendView {

    void makeFriendSuccess();
    void makeFriendFailed();
    void clearFriendRequestSuccess();
}
