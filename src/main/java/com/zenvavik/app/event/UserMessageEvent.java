package com.zenvavik.app.event;

/**
 * 有消息信息更新之后，需要告知UI
 * receive a message ,tell all need to know
 */
public class UserMessageEvent {
}
