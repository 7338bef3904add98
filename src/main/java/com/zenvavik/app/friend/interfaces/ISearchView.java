package com.zenvavik.app.friend.interfaces;

import com.zenvavik.app.db.bean.Friend;

/**
 * Receives the results of a user search, a QR code fetch, and adding a friend by QR code.
 */
public interface ISearchView {
    void searchUserSuccess(Friend friend);
    void searchUserFailed(String msg);

    void getMyQrcodeSuccess(String url);
    void getMyQrcodeFailed(String msg);

    void makeFriendByQrCodeSuccess();

}
