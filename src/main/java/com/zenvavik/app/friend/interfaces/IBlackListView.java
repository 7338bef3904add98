/*
 * Receives a blacklist load result: the blocked Friend list, or an error message.
 */
package com.zenvavik.app.friend.interfaces;

import com.zenvavik.app.db.bean.Friend;

import java.util.List;

public interface IBlackListView {
    void getBlackListSuccess(List<Friend> friendList);
    void getBlackListFailed(String msg);
}
