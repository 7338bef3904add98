package com.zenvavik.app.friend.interfaces;

/**
 * Receives the accept or refuse outcome for a request, with messages on failure.
 */
public interface IVerifyView {
    void makeFriendSuccess();
    void makeFriendFailed(String msg);
    void refuseRequestSuccess();
    void refuseRequestFailed(String msg);
}
