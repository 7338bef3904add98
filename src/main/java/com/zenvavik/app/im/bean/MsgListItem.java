/*
 * One row of the conversation list, ordered so the most recent dateTime comes first.
 */
package com.zenvavik.app.im.bean;

public class MsgListItem implements Comparable<MsgListItem> {
	public Integer id;
	public String title;
	public String icon;
	public String friend_id;
	public String app_id;
	public Integer num;
	public String message;
	public String dateStr;
	public Long dateTime;
	public boolean isSub;// 表示是否为官方客服
	
	// newest first
	@Override
	public int compareTo(MsgListItem another) {
		// Arguments are reversed for descending order: this=200, another=100 gives compare(100,
		// 200) = -1, so this sorts first; a null dateTime fails on unboxing.
		return Long.compare(another.dateTime, this.dateTime);
	}

}
