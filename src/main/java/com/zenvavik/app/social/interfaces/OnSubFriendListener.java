/*
 * Result callback for a Friend list request: the friends on success, or an error description on
 * failure.
 */
package com.zenvavik.app.social.interfaces;

import com.zenvavik.app.db.bean.Friend;

import java.util.List;

public interface OnSubFriendListener {

    void getSubFriendListenerSuccess(List<Friend> list);
    void getSubFriendListenerFailed(String errDesc);

}
