/*
 * Declares the friend operations a model provides: lookup, QR codes, requests, friendship changes,
 * blacklist and complaints. Every method returns void and reports its result through the listener
 * argument.
 */
package com.zenvavik.app.friend.interfaces;

import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.main.interfaces.OnModelCallback;
import com.zenvavik.app.main.interfaces.OnModelListener;

import java.util.List;

public interface IFriendModel {
    /**
     * Results come back as a Friend list through OnFriendsListener rather than the shared model
     * listener.
     */
    void getFriends(String key, OnFriendsListener listener);

    void searchBiuUser(String biuId, OnModelCallback listener);

    void getMyQrcode(OnModelListener listener);

    void makeFriendByQrc(String qrcode, OnModelListener listener);

    void friendNotify(String userId, int status, int type, int value, OnModelListener listener);

    /**
     * Like searchBiuUser, this reports through OnModelCallback, while most other operations use
     * OnModelListener.
     */
    void setViewOpion(String userId, int value, OnModelCallback listener);

    void addToBlackList(String userId, OnModelListener listener);

    void addFriend(Friend friend, String content, int type, int viewOptioin, OnModelListener listener);

    void makeFriend(String userId, int status, int viewOption, OnModelListener listener);

    void unmakeFriend(String userId, OnModelListener listener);

    void complain(String type, String content, String userId, List<String> list, OnModelListener listener);

    void removeFromBlackList(String userId, OnModelListener listener);

    /**
     * Delivers the blocked users through OnBlackListListener.
     */
    void getBlackList(OnBlackListListener listener);

}
