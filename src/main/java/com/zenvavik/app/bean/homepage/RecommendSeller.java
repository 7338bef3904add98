/*
 * Holds one recommended seller as shown on the home page: name, nickname, logo, category,
 * introduction, distance, friend purchase count and the seller's goods. It is a plain bean with no
 * logic; every getter returns the field as set.
 */
package com.zenvavik.app.bean.homepage;

import com.zenvavik.app.bean.BaseBean;

import java.util.List;

/**
 * 附近的人
 */
public class RecommendSeller extends BaseBean {
    /**
     * Distance is kept as text, so any units or formatting come with it and no arithmetic is done
     * here.
     */
    private String distance;
    private int friendBuyCount;
    private String introduce;
    /**
     * isNear and isFriend are stored as int flags rather than booleans; this bean gives no meaning
     * to their values.
     */
    private int isNear;
    private int isFriend;
    private String sellerName;
    /**
     * sellerId is the number that ties this entry to the seller it recommends.
     */
    private int sellerId;
    private String categoryName;
    private String nickname;
    /**
     * May be null or empty; nothing here fills a default list.
     */
    private List<RecommendGoods> goodsObjectList;
    private String logo;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getFriendBuyCount() {
        return friendBuyCount;
    }

    public void setFriendBuyCount(int friendBuyCount) {
        this.friendBuyCount = friendBuyCount;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getIsNear() {
        return isNear;
    }

    public void setIsNear(int isNear) {
        this.isNear = isNear;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public List<RecommendGoods> getGoodsObjectList() {
        return goodsObjectList;
    }

    public void setGoodsObjectList(List<RecommendGoods> goodsObjectList) {
        this.goodsObjectList = goodsObjectList;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
