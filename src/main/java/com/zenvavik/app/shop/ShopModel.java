/*
 * Fetches a user's shop and its hot goods over HTTP through the shared VolleyHttpClient. The
 * response data is parsed into ShopAndHotGoods with fastjson and handed to the caller's
 * OnModelCallback.
 */
package com.zenvavik.app.shop;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.bean.shop.ShopAndHotGoods;
import com.zenvavik.app.main.interfaces.OnModelCallback;
import com.zenvavik.app.network.volley.VolleyCallback;
import com.zenvavik.app.network.volley.VolleyHttpClient;
import com.zenvavik.app.network.volley.VolleyResponse;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShopModel implements IShopModel {


    /**
     * Context passed to every request this model makes through the client.
     */
    private Context mContext;

    public ShopModel(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void getShopAndHotGoods(String userId, final OnModelCallback callback) {
        // LinkedHashMap keeps the parameters in insertion order; userId is the only one sent.
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        VolleyHttpClient.getInstance().getSignCacheable(this.mContext, "http://buyer.mall.example/api/buyer/platform/getShopAndShopHotGoods", params, new VolleyCallback() {
            @Override
            public void onPreRequest(String url) {
                super.onPreRequest(url);

            }

            @Override
            public void onRequestSuccess(VolleyResponse resp) {
                super.onRequestSuccess(resp);
                // The response's data string is parsed as JSON into ShopAndHotGoods before
                // doSuccess receives it; only this success path calls the callback.
                ShopAndHotGoods shopAndHotGoods = JSON.parseObject(resp.getData(), ShopAndHotGoods.class);
                callback.doSuccess(shopAndHotGoods);
            }

            @Override
            public void onRequestFail(int errno, String error) {
                super.onRequestFail(errno, error);

            }
        });
    }
}
