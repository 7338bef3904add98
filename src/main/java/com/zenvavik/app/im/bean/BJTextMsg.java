/*
 * Plain text message whose text is kept directly in content.
 */
package com.zenvavik.app.im.bean;

/**
 * 文本消息
 */
public class BJTextMsg extends BJBaseMsg {

	public BJTextMsg() {
		msgType = MsgType.TxtMsg;
	}

	public void setText(String text) {
		this.content = text;
	}

	public String getText() {
		return this.content;
	}
}
