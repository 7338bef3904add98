package com.zenvavik.app.event;

/**
 * a user info is update for user to see,if update userinfo in some way , the user will receive these message
 *
 * 有用户信息更新时调用，并不是所有用户，而是一部分用户
 */
public class UserInfoUpdate {
}
