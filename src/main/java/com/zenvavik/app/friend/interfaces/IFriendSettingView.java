package com.zenvavik.app.friend.interfaces;

/**
 * Receives the outcomes of friend-setting actions: delete, blacklist and view option, with
 * messages on failure.
 */
public interface IFriendSettingView {
    void deleteFriendSuccess();

    void addToBlacklistSuccess();

    void addToBlacklistFailed(String msg);

    void setViewOptionSuccess();

    void actionFailed(String msg);
}
