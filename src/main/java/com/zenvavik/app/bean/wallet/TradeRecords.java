/*
 * Trade history reply: the retCode, retNo and msg status strings plus orderData, with one
 * OrderData per transaction. orderData stays null until set, so guard it before iterating.
 */
package com.zenvavik.app.bean.wallet;

import com.zenvavik.app.bean.BaseBean;

import java.util.List;

public class TradeRecords extends BaseBean {

    private String retCode;
    private String retNo;
    private String msg;
    private List<OrderData> orderData;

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

    public List<OrderData> getOrderData() {
        return orderData;
    }

    public void setOrderData(List<OrderData> orderData) {
        this.orderData = orderData;
    }
}
