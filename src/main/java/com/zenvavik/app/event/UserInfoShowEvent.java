package com.zenvavik.app.event;

/**
 * load the user info
 */
public class UserInfoShowEvent {
}
