/*
 * Plain data holder for a goods card, filled from JSON and read back through its getters and
 * setters; it has no behavior of its own.
 */
package com.zenvavik.app.main.bean;

import com.zenvavik.app.bean.BaseBean;

/**
 * Goods card in a chat (JSON of a custom message, or a page's chat request).
 */
public class GoodsInfo extends BaseBean {
    private String goodsName;
    private String picture;
    /**
     * Price and sales volume are held as text, exactly as received, so no number parsing or
     * formatting happens here.
     */
    private String price;
    private String salesVolume;
    private String url;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(String salesVolume) {
        this.salesVolume = salesVolume;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
