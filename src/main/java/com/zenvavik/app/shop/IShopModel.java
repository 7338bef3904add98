/*
 * Contract for loading a user's shop and hot goods, with the result reported through a callback.
 */
package com.zenvavik.app.shop;

import com.zenvavik.app.main.interfaces.OnModelCallback;

public interface IShopModel {

    void getShopAndHotGoods(String userId, OnModelCallback callback);
}
