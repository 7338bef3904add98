/*
 * Wraps a single string, qrc, stored and returned unchanged and null until set.
 */
package com.zenvavik.app.bean.user;

import com.zenvavik.app.bean.BaseBean;

public class Qrcode extends BaseBean{

    private String qrc;

    public String getQrc() {
        return qrc;
    }

    public void setQrc(String qrc) {
        this.qrc = qrc;
    }
}
