/*
 * Groups a friend's shop entry with its hot goods: args opens the shop, title labels the block and
 * thumbs lists the thumbnails. thumbs can be null as well as empty, so check both.
 */
package com.zenvavik.app.bean.shop;

import com.zenvavik.app.bean.BaseBean;

import java.util.List;

/**
 * 好友的店铺和热卖商品 (args is null when there is no shop)
 */
public class ShopAndHotGoods extends BaseBean {

    private Args args;
    private String title;
    private List<FriendShopGoods> thumbs;

    public Args getArgs() {
        return args;
    }

    public void setArgs(Args args) {
        this.args = args;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<FriendShopGoods> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<FriendShopGoods> thumbs) {
        this.thumbs = thumbs;
    }
}
