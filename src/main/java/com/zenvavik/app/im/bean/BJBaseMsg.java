/*
 * Base chat message shared by every message kind, holding direction, ids, send state, timestamp
 * and a text payload.
 */
package com.zenvavik.app.im.bean;

import java.io.Serializable;

/**
 * 基础消息
 */
public class BJBaseMsg implements Serializable {
	public boolean msgDir;// true 发出 false 接收
	public Integer msgId;
	public String targetId;
	public String appId;
	public Integer msgType;
	public boolean isSent = true; // 是否已发送出去 false表示发送失败,这里缺省为true
	public Long timestamp; // 毫秒
	public boolean isShowTime = false;
	/**
	 * Subclasses keep their payload here, either plain text or a JSON string.
	 */
	protected String content;

	public String getContent() {
		return content;
	}
}
