/*
 * Holds the current user's shop summary for the home page: identity, review status, the shop's
 * running counts and the previous day's figures. It is a plain bean with no logic; each field
 * keeps its default of 0 or null until a setter is called.
 */
package com.zenvavik.app.bean.homepage;

import com.zenvavik.app.bean.BaseBean;

/**
 * 当前用户作为卖家的基本信息
 */
public class SellerInfo extends BaseBean {

    private int sellerId;
    private String sellerName;

    /**
     * The status number and its display name are separate fields, and nothing here keeps them in
     * step.
     */
    private int checkStatus;
    private String checkStatusName;

    private String categoryName;
    private String logo;

    /**
     * Running counts for the shop, all plain ints.
     */
    private int sellerCount;
    private int sendOrderCount;
    private int backOrderCount;
    private int upGoodsCount;
    private int downGoodsCount;

    /**
     * Figures for the previous day; the two totals are ints, so they hold no fractional part.
     */
    private int yesterdayOrderCount;
    private int yesterdayOrderTotal;
    private int yesterdayVisitorCount;
    private int yesterdayBackOrderCount;
    private int yesterdayBackOrderTotal;

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCheckStatusName() {
        return checkStatusName;
    }

    public void setCheckStatusName(String checkStatusName) {
        this.checkStatusName = checkStatusName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getSellerCount() {
        return sellerCount;
    }

    public void setSellerCount(int sellerCount) {
        this.sellerCount = sellerCount;
    }

    public int getSendOrderCount() {
        return sendOrderCount;
    }

    public void setSendOrderCount(int sendOrderCount) {
        this.sendOrderCount = sendOrderCount;
    }

    public int getBackOrderCount() {
        return backOrderCount;
    }

    public void setBackOrderCount(int backOrderCount) {
        this.backOrderCount = backOrderCount;
    }

    public int getUpGoodsCount() {
        return upGoodsCount;
    }

    public void setUpGoodsCount(int upGoodsCount) {
        this.upGoodsCount = upGoodsCount;
    }

    public int getDownGoodsCount() {
        return downGoodsCount;
    }

    public void setDownGoodsCount(int downGoodsCount) {
        this.downGoodsCount = downGoodsCount;
    }

    public int getYesterdayOrderCount() {
        return yesterdayOrderCount;
    }

    public void setYesterdayOrderCount(int yesterdayOrderCount) {
        this.yesterdayOrderCount = yesterdayOrderCount;
    }

    public int getYesterdayOrderTotal() {
        return yesterdayOrderTotal;
    }

    public void setYesterdayOrderTotal(int yesterdayOrderTotal) {
        this.yesterdayOrderTotal = yesterdayOrderTotal;
    }

    public int getYesterdayVisitorCount() {
        return yesterdayVisitorCount;
    }

    public void setYesterdayVisitorCount(int yesterdayVisitorCount) {
        this.yesterdayVisitorCount = yesterdayVisitorCount;
    }

    public int getYesterdayBackOrderCount() {
        return yesterdayBackOrderCount;
    }

    public void setYesterdayBackOrderCount(int yesterdayBackOrderCount) {
        this.yesterdayBackOrderCount = yesterdayBackOrderCount;
    }

    public int getYesterdayBackOrderTotal() {
        return yesterdayBackOrderTotal;
    }

    public void setYesterdayBackOrderTotal(int yesterdayBackOrderTotal) {
        this.yesterdayBackOrderTotal = yesterdayBackOrderTotal;
    }
}
