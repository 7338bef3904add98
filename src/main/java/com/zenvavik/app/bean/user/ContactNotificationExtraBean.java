/*
 * Carries two int view values and a message id string, each stored and returned unchanged by plain
 * accessors, alongside whatever BaseBean provides.
 */
package com.zenvavik.app.bean.user;

import com.zenvavik.app.bean.BaseBean;

public class ContactNotificationExtraBean extends BaseBean{

    /**
     * Both view fields are primitive ints, so an unset one reads as 0.
     */
    private int senderView;
    private int targetView;
    private String msgId;

    public int getSenderView() {
        return senderView;
    }

    public void setSenderView(int senderView) {
        this.senderView = senderView;
    }

    public int getTargetView() {
        return targetView;
    }

    public void setTargetView(int targetView) {
        this.targetView = targetView;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
