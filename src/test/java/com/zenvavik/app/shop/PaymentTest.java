/*
 * Drives the Payment object that BuyerWebViewActivity registers for its page as paymentService,
 * paying one fixed order through two channels. Before each test the user is signed in and the
 * activity built, so the object is the one the page would call. After each test PayTask's status,
 * which is set on the class, goes back to 6001, so a status chosen by one test does not carry into
 * the next. Outcomes are checked both in getPaymentResult and in the payments the backend
 * recorded.
 */
package com.zenvavik.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.js.Payment;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.shop.ui.BuyerWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying for an order from the shop page; an unpaid order. */
public class PaymentTest extends AppTest {

    /**
     * One order in the shape the page passes it; its amount and transNo are the values the backend
     * is later expected to record.
     */
    private static final String ORDER = "{\"productSubject\":\"Oolong 250g\",\"productDesc\":\"Tea\","
            + "\"amount\":\"26.00\",\"walletNo\":\"W7001\",\"transNo\":\"T7001\"}";

    private Activity buyer;
    private Payment payment;

    @Before
    public void openShop() {
        UserManager.getInstance().setUser(JSON.parseObject(
                backend.signIn(backend.findUser("alice")).toJSONString(), User.class));
        buyer = Robolectric.buildActivity(BuyerWebViewActivity.class).setup().get();
        payment = (Payment) shadowOf((WebView) buyer.findViewById(R.id.webview)).getJavascriptInterface("paymentService");
    }

    @After
    public void unpaid() {
        PayTask.setResultStatus("6001");
    }

    @Test
    public void paidOrderIsReportedToThePageAndTheWallet() {
        PayTask.setResultStatus("9000");
        // Channel "3" goes through PayTask with the status set just above; completion shows as the
        // page being told to refresh its wallet.
        payment.payOrderChannel(ORDER, "3");
        WebView page = buyer.findViewById(R.id.webview);
        waitUntil(() -> "javascript:NativeCallBack.refreshWallet()".equals(shadowOf(page).getLastLoadedUrl()));
        // Code 1 in the page's result matches the code "1" in the backend record checked below.
        assertEquals(1, JSON.parseObject(payment.getPaymentResult()).getIntValue("code"));
        JSONObject paid = backend.payments.get(0);
        assertEquals("3", paid.getString("channel"));
        assertEquals("T7001", paid.getString("transNo"));
        assertEquals("26.00", paid.getString("amount"));
        assertEquals("1", paid.getString("code"));
        assertEquals(backend.findUser("alice").getString("userId"), paid.getString("userId"));
        // The app reports the payment a second time, 2 s later.
        waitUntil(() -> backend.payments.size() == 2);
    }

    @Test
    public void unpaidOrderIsReportedToThePageOnly() {
        payment.payOrderChannel(ORDER, "4");
        // Channel "4" starts an activity for result instead. The test builds it as PayActivity and
        // hands its result back to the buyer activity, as the system would.
        Intent pay = shadowOf(buyer).getNextStartedActivityForResult().intent;
        Activity plugin = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, pay).setup().get();
        shadowOf(buyer).receiveResult(pay, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        JSONObject result = JSON.parseObject(payment.getPaymentResult());
        // The plugin's result gives code 2 with a cancel message, and no payment reaches the
        // backend.
        assertEquals(2, result.getIntValue("code"));
        assertEquals("Payment cancelled", result.getString("message"));
        assertTrue(backend.payments.isEmpty());
    }
}
