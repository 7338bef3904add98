/*
 * Data holder for an order card: order number, status, totals, item count, pictures and link, all
 * strings except the pictures array. It has no logic, so every value passes through unchanged.
 */
package com.zenvavik.app.main.bean;

import com.zenvavik.app.bean.BaseBean;

/**
 * Order card in a chat (JSON of a custom message, or a page's chat request); userId is the buyer.
 */
public class OrderInfo extends BaseBean {
    private String orderNo;
    private String orderStatus;
    /**
     * Total, fee and count stay as text, so any arithmetic on them is left to the caller after
     * parsing.
     */
    private String orderTotal;
    private String fee;
    private String orderCount;
    /**
     * The getter returns this same array, not a copy, so changes made through it show up in this
     * object.
     */
    private String[] pictures;
    private String url;
    private String userId;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(String orderTotal) {
        this.orderTotal = orderTotal;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String[] getPictures() {
        return pictures;
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
