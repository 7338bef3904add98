/*
 * One wallet transaction: order number, amount, type and time, all strings. dealMoney stays text,
 * so parse it before any arithmetic. Compare the type as "1".equals(transType), so a null type
 * falls to the refund case instead of throwing. With a fixed leading yyyyMMddHHmm format, sorting
 * walletTime as text gives time order.
 */
package com.zenvavik.app.bean.wallet;

import com.zenvavik.app.bean.BaseBean;

/**
 * 交易记录 (transType "1" pay, else refund; walletTime yyyyMMddHHmm...)
 */
public class OrderData extends BaseBean {

    private String orderNo;
    private String dealMoney;
    private String transType;
    private String walletTime;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDealMoney() {
        return dealMoney;
    }

    public void setDealMoney(String dealMoney) {
        this.dealMoney = dealMoney;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getWalletTime() {
        return walletTime;
    }

    public void setWalletTime(String walletTime) {
        this.walletTime = walletTime;
    }
}
