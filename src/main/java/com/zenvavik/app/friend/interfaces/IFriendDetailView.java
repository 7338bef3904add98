/*
 * Receives friend details as a Friend list and shop data as one ShopAndHotGoods object.
 */
package com.zenvavik.app.friend.interfaces;

import com.zenvavik.app.bean.shop.ShopAndHotGoods;
import com.zenvavik.app.db.bean.Friend;

import java.util.List;

public interface IFriendDetailView {
    void getFriendDetailSuccess(List<Friend> datas);

    void getShopAndHotGoodsSuccess(ShopAndHotGoods data);
}
