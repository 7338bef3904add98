/*
 * Wraps one thumbnail of a friend's shop goods as a single url string.
 */
package com.zenvavik.app.bean.shop;

import com.zenvavik.app.bean.BaseBean;

public class FriendShopGoods extends BaseBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
