package com.zenvavik.app.friend.interfaces;

/**
 * Receives navigation requests from the contact screen: stranger or friend detail by id, phone
 * contacts, service or new friends.
 */
public interface OnContactListener {
    void startStanger(String targetId);

    void startFriendDetail(String targetId);

    void startPhoneContact();

    void startBJService();

    void startNewFriends();
}
