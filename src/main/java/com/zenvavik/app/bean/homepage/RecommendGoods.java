/*
 * One recommended item for the home page: a picture, a price and the seller. sellerId is an int
 * here, while the shop Args carry seller ids as strings, so they must be converted between the
 * two.
 */
package com.zenvavik.app.bean.homepage;

import com.zenvavik.app.bean.BaseBean;

/**
 * 推荐商品
 */
public class RecommendGoods extends BaseBean {

    private String picture;
    private double price;
    private int sellerId;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }
}
