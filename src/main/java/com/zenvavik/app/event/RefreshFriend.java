package com.zenvavik.app.event;

/**
 * 好友信息有更新了
 */
public class RefreshFriend {

}
