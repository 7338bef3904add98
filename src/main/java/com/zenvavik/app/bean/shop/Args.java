/*
 * Parameters for opening the shop. All four values are plain strings, so ids stay exactly as sent
 * and no number parsing happens here. Any of them is null until its setter runs, and the JSON
 * handed on carries whatever is set.
 */
package com.zenvavik.app.bean.shop;

import com.zenvavik.app.bean.BaseBean;

/**
 * 打开商城的参数 (handed to the web app as JSON)
 */
public class Args extends BaseBean {

    private String action;
    private String goodsId;
    private String sellerId;
    private String templateId;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
