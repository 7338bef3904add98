/*
 * Starts the app's screens from any Activity: web pages, chats, the conversation list, the map and
 * the photo viewer. Each method builds an explicit Intent for one screen, puts its arguments in
 * extras and starts it. Goods and order chats always go to SERVICE_ID, never to a user. Only
 * openMapForResult expects an answer back, which arrives through the caller's onActivityResult.
 */
package com.zenvavik.app.util;

import android.app.Activity;
import android.content.Intent;

import com.zenvavik.app.common.ui.GoogleMapActivity;
import com.zenvavik.app.im.activity.SubConversationListActivity;
import com.zenvavik.app.im.ui.ChatActivity;
import com.zenvavik.app.main.bean.GoodsInfo;
import com.zenvavik.app.main.bean.OrderInfo;
import com.zenvavik.app.main.ui.activity.WebViewActivity;
import com.zenvavik.app.utils.BJUtils;

/**
 * Opens the screens of the new client.
 */
public class Navigator {
    /**
     * The service account: chats about goods and orders go to it.
     */
    private static final String SERVICE_ID = "10000";

    /**
     * A page in WebViewActivity; isLocal (null: false) hides the toolbar and skips the route rules.
     */
    public static void openWebView(Activity activity, String url, Boolean isLocal) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL", url);
        // A null Boolean becomes false here, so the unboxing never throws.
        intent.putExtra("IS_LOCAL", isLocal != null && isLocal);
        activity.startActivity(intent);
    }

    public static void chatWithUser(Activity activity, String userId) {
        Intent intent = new Intent(activity, ChatActivity.class);
        // A plain user chat carries only the peer id; no goods or order data is attached.
        intent.putExtra("targetId", userId);
        activity.startActivity(intent);
    }

    public static void chatAboutGoods(Activity activity, GoodsInfo goods) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("targetId", SERVICE_ID);
        // GoodsInfo goes into the intent as a whole object, so it must be Parcelable or
        // Serializable for this putExtra to apply.
        intent.putExtra("goods", goods);
        activity.startActivity(intent);
    }

    public static void chatAboutOrder(Activity activity, OrderInfo order) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("targetId", SERVICE_ID);
        intent.putExtra("order", order);
        activity.startActivity(intent);
    }

    /**
     * The conversation list.
     */
    public static void openConversation(Activity activity) {
        activity.startActivity(new Intent(activity, SubConversationListActivity.class));
    }

    public static void openMap(Activity activity, double longitude, double latitude) {
        Intent intent = new Intent(activity, GoogleMapActivity.class);
        // Both coordinates are sent as doubles under separate keys; note that longitude comes
        // first in the parameter list.
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        activity.startActivity(intent);
    }

    public static void openMapForResult(Activity activity, int requestCode) {
        // The chosen result comes back to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, GoogleMapActivity.class), requestCode);
    }

    public static void showPhoto(Activity activity, String url) {
        // Passes straight on to the app BJUtils.showPhoto.
        BJUtils.showPhoto(activity, url);
    }
}
