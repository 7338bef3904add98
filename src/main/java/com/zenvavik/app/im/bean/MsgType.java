/*
 * Integer codes for message kinds, set as msgType by each message class's constructor.
 */
package com.zenvavik.app.im.bean;

public class MsgType {
	public static final int TxtMsg = 0;
	public static final int ImgMsg = 1;
	public static final int LBSMsg = 2;
	public static final int VcMsg = 3;
	public static final int ProductMsg = 4; //富文本商品描述消息
	public static final int OrderMsg = 5; //订单摘要消息
	public static final int TIPMSG = 6; //提示消息
}
