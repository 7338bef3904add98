/*
 * Connects a friend detail view to ShopModel: it asks for a user's shop and hot goods and passes
 * the result straight to the view.
 */
package com.zenvavik.app.shop.presenter;

import android.content.Context;

import com.zenvavik.app.bean.shop.ShopAndHotGoods;
import com.zenvavik.app.friend.interfaces.IFriendDetailView;
import com.zenvavik.app.main.interfaces.OnModelCallback;
import com.zenvavik.app.shop.ShopModel;

public class FriendDetailPresenter {

    private ShopModel shopModel;
    private Context mContext;
    private IFriendDetailView iFriendDetailView;

    public FriendDetailPresenter(IFriendDetailView iFriendDetailView) {
        // The view is cast to Context, so it must be implemented by a Context such as an Activity,
        // or construction throws ClassCastException.
        mContext = (Context) iFriendDetailView;
        shopModel = new ShopModel(mContext);
        this.iFriendDetailView = iFriendDetailView;
    }

    public void getShopAndHotGoods(String userId) {
        shopModel.getShopAndHotGoods(userId, new OnModelCallback<ShopAndHotGoods>() {
            @Override
            public void doSuccess(ShopAndHotGoods returnResults) {
                iFriendDetailView.getShopAndHotGoodsSuccess(returnResults);
            }

            @Override
            public void doFailed(String errorMsg) {
            }
        });
    }
}
