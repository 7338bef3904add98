package com.zenvavik.app.event;

/**
 * Notify UI to refresh new friend reqeust
 */
public class RefreshFriendRequest {

}
