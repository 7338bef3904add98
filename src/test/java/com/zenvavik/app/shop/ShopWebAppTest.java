/*
 * Checks the objects BuyerWebViewActivity and SellerWebViewActivity register on their WebView for
 * the page's JavaScript. It calls them directly as the page would, then reads the intents, toasts,
 * dialogs and share parameters they produce. Each test starts signed in as the same user, and the
 * sign-in response is kept so ids and tokens can be compared with what the bridge hands the page.
 * js() finds an object by the name it was registered under, and each cast names the class expected
 * behind that name.
 */
package com.zenvavik.app.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.im.activity.ConversationActivity;
import com.zenvavik.app.im.activity.ConversationListActivity;
import com.zenvavik.app.js.BJPlatform;
import com.zenvavik.app.js.Chat;
import com.zenvavik.app.js.CurrentUser;
import com.zenvavik.app.js.OpenArg;
import com.zenvavik.app.js.Wallet;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.shop.ui.BuyerWebViewActivity;
import com.zenvavik.app.shop.ui.SellerWebViewActivity;
import com.zenvavik.app.wallet.ui.MyWalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buyer and seller web apps and the objects their pages call. */
public class ShopWebAppTest extends AppTest {

    /**
     * Kept from sign-in so the id and access token the page receives can be compared with it.
     */
    private JSONObject alice;

    @Before
    public void signIn() {
        alice = backend.signIn(backend.findUser("alice"));
        UserManager.getInstance().setUser(JSON.parseObject(alice.toJSONString(), User.class));
    }

    /** The object the activity registered for the page under that name. */
    private static Object js(Activity shop, String name) {
        return shadowOf((WebView) shop.findViewById(R.id.webview)).getJavascriptInterface(name);
    }

    @Test
    public void goodsOnTheHomePageOpenTheBuyerAppAtTheirShop() {
        // With this friendship the home list is expected to reach five rows, and the fourth holds
        // the goods clicked below.
        backend.befriend(alice.getString("userId"), backend.findUser("bob").getString("userId"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // The tall layout gives position 3 a bound view holder; without it
        // findViewHolderForAdapterPosition could return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_goods_2).performClick();

        Activity buyer = follow(main);
        assertTrue(buyer instanceof BuyerWebViewActivity);
        assertEquals("http://buyer.mall.example/webapp/index.html",
                shadowOf((WebView) buyer.findViewById(R.id.webview)).getLastLoadedUrl());
        // The buyer app learns where to go through the args object: the gotoShop action and the
        // seller id of the clicked goods.
        JSONObject args = JSON.parseObject(((OpenArg) js(buyer, "args")).getArgs());
        assertEquals("gotoShop", args.getString("action"));
        assertEquals("501", args.getString("sellerId"));
        // currentUser hands the page the signed-in user's id and token, which must match the kept
        // sign-in response.
        JSONObject user = JSON.parseObject(((CurrentUser) js(buyer, "currentUser")).getUser());
        assertEquals(alice.getString("userId"), user.getString("userId"));
        assertEquals(alice.getString("accessToken"), user.getString("accessToken"));
    }

    @Test
    public void bridgeOpensChatWalletAndTheOtherApp() {
        Activity buyer = Robolectric.buildActivity(BuyerWebViewActivity.class).setup().get();
        Chat chat = (Chat) js(buyer, "chatService");
        chat.openSessionListView("shop");
        Intent next = shadowOf(buyer).getNextStartedActivity();
        assertEquals(ConversationListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("shop", next.getStringExtra("app_id"));
        // The data given here shows up as the data extra of the conversation that the next call
        // starts for the same app and target.
        chat.prepareGenericMsgAppIdNameData("10002", "shop", "product", "{\"goodsId\":50101}");
        chat.createChatSessionTargetId("shop", "10002");
        next = shadowOf(buyer).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("targetId"));
        assertEquals("{\"goodsId\":50101}", next.getStringExtra("data"));

        ((Wallet) js(buyer, "userService")).openWalletView();
        next = shadowOf(buyer).getNextStartedActivity();
        assertEquals(MyWalletActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra's default of 0 makes a missing from extra fail the check for 1.
        assertEquals(1, next.getIntExtra("from", 0));

        BJPlatform platform = (BJPlatform) js(buyer, "platform");
        // The check waits for the splash view to become GONE instead of asserting right after the
        // call.
        platform.hiddenNativeFlash();
        waitUntil(() -> buyer.findViewById(R.id.iv_splash).getVisibility() == View.GONE);
        // Asking for the buyer app from inside it gives this toast.
        platform.showBuyerApp("501");
        assertEquals("You are already in the buyer shop", ShadowToast.getTextOfLatestToast());
        platform.showSellerApp();
        Activity seller = follow(buyer);
        assertTrue(seller instanceof SellerWebViewActivity);
        assertEquals("http://seller.mallapp.example/webapp/index.html",
                shadowOf((WebView) seller.findViewById(R.id.webview)).getLastLoadedUrl());
        ((BJPlatform) js(seller, "platform")).previewGoods("50102");
        Activity goods = follow(seller);
        JSONObject args = JSON.parseObject(((OpenArg) js(goods, "args")).getArgs());
        assertEquals("gotoGoods", args.getString("action"));
        assertEquals("50102", args.getString("goodsId"));
        ((BJPlatform) js(seller, "platform")).popCurrentView();
        assertTrue(seller.isFinishing());
    }

    @Test
    public void shareFromThePageReachesTheChosenPlatform() {
        Activity buyer = Robolectric.buildActivity(BuyerWebViewActivity.class).setup().get();
        ((BJPlatform) js(buyer, "platform")).shareContentDefaultContentImageTitleUrlDescription("Fresh oolong",
                "", "http://pic.shop.example/img/goods/50101.png", "Bob's Tea House", "http://buyer.mall.example/s/501", "");
        // The share shows a sheet of platforms as a dialog, and clickText taps the entry with that
        // label.
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), "QQ");
        Platform.ShareParams shared = ShareSDK.getLastShareParams();
        assertEquals("Bob's Tea House", shared.getTitle());
        assertEquals("Fresh oolong", shared.getText());
        assertEquals("http://pic.shop.example/img/goods/50101.png", shared.getImageUrl());
        assertEquals("http://buyer.mall.example/s/501", shared.getTitleUrl());
        // The share reports done, and the page's app opens again.
        waitUntil(() -> shadowOf(buyer).peekNextStartedActivity() != null);
    }

    @Test
    public void customerServiceSaysItIsNotAvailable() {
        Activity buyer = Robolectric.buildActivity(BuyerWebViewActivity.class).setup().get();
        ((BJPlatform) js(buyer, "platform")).openServiceView();
        assertEquals("Customer service is not available in this build", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text equals the label
     * exactly; it keeps walking after a match, so duplicate labels are all clicked.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
