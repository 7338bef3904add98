/*
 * Starts the buyer or seller web view activity, passing an Args object under the "args" extra that
 * tells the page what to open. openBuyer and openSeller map the action to an Args field in the
 * same way and differ only in the activity they start.
 */
package com.zenvavik.app.shop;

import android.content.Context;
import android.content.Intent;

import com.zenvavik.app.bean.shop.Args;
import com.zenvavik.app.shop.ui.BuyerWebViewActivity;
import com.zenvavik.app.shop.ui.SellerWebViewActivity;

public class ShopOpenUtil {
    /**
     * Action values read by the web page; each one decides which Args field receives the id passed
     * to the open methods.
     */
    public static final String OPEN_SHOP_ACTION_GOTO_GOODS = "gotoGoods";
    /**
     * 逛好友店铺
     */
    public static final String OPEN_SHOP_ACTION_FRIEND_SHOPS = "gotoFriendShops";
    public static final String OPEN_SHOP_ACTION_GOTO_SHOP = "gotoShop";
    /**
     * 装修模板
     */
    public static final String OPEN_SHOP_ACTION_GOTO_TEMPLATE = "gotoTemplate";

    /**
     * Starts the buyer page with no "args" extra, so the activity reads null for its Args.
     */
    public static void openBuyerOnly(Context context) {

        Intent intent = new Intent(context, BuyerWebViewActivity.class);

        context.startActivity(intent);
    }

    /**
     * open web js
     *
     * @param context
     * @param action     gotoGoods, gotoFriendShops, gotoShop, gotoTemplate
     * @param sellerIdOr goodsId, sellerId or templateId, depending on the action
     */
    public static void openBuyer(Context context, String action, String sellerIdOr) {
        Args mArgs = new Args();
        mArgs.setAction(action);
        // action must be non-null because equals is called on it; for example, "gotoShop" with
        // "42" stores 42 as sellerId, while "gotoFriendShops" ignores the id.
        if (action.equals(OPEN_SHOP_ACTION_GOTO_GOODS)) {
            mArgs.setGoodsId(sellerIdOr);
        } else if (action.equals(OPEN_SHOP_ACTION_FRIEND_SHOPS)) {
            // no extra argument
        } else if (action.equals(OPEN_SHOP_ACTION_GOTO_SHOP)) {
            mArgs.setSellerId(sellerIdOr);
        } else if (action.equals(OPEN_SHOP_ACTION_GOTO_TEMPLATE)) {
            mArgs.setTemplateId(sellerIdOr);
        } else {
            // An unknown action is replaced by an empty string, and the id is dropped.
            mArgs.setAction("");
        }
        Intent intent = new Intent(context, BuyerWebViewActivity.class);
        intent.putExtra("args", mArgs);
        context.startActivity(intent);
    }

    /**
     * Same mapping as openBuyer, but starts SellerWebViewActivity.
     */
    public static void openSeller(Context context, String action, String sellerIdOr) {
        Args mArgs = new Args();
        mArgs.setAction(action);
        if (action.equals(OPEN_SHOP_ACTION_GOTO_GOODS)) {
            mArgs.setGoodsId(sellerIdOr);
        } else if (action.equals(OPEN_SHOP_ACTION_FRIEND_SHOPS)) {
            // no extra argument
        } else if (action.equals(OPEN_SHOP_ACTION_GOTO_SHOP)) {
            mArgs.setSellerId(sellerIdOr);
        } else if (action.equals(OPEN_SHOP_ACTION_GOTO_TEMPLATE)) {
            mArgs.setTemplateId(sellerIdOr);
        } else {
            mArgs.setAction("");
        }
        Intent intent = new Intent(context, SellerWebViewActivity.class);
        intent.putExtra("args", mArgs);
        context.startActivity(intent);
    }
}
