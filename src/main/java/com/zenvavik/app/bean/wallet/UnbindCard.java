/*
 * Reply to unbinding a card. retCode, retNo and msg are all strings, so the outcome is checked by
 * comparing text, and msg holds the reply's message.
 */
package com.zenvavik.app.bean.wallet;

import com.zenvavik.app.bean.BaseBean;

public class UnbindCard extends BaseBean {

    private String retCode;
    private String retNo;
    private String msg;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetNo() {
        return retNo;
    }

    public void setRetNo(String retNo) {
        this.retNo = retNo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
