/*
 * Opens the agreement page as AboutActivity does and checks the shell: the loaded URL, a visible
 * toolbar and the two JavaScript objects. With PayTask's result set to "9000", calling payment
 * records one payment on the backend and returns a result with code 1. platform can open the
 * seller web view and close the page.
 */
package com.zenvavik.app.t;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.zenvavik.app.R;
import com.zenvavik.app.js.BJPlatform;
import com.zenvavik.app.js.Payment;
import com.zenvavik.app.main.ui.activity.AboutActivity;
import com.zenvavik.app.main.ui.activity.WebViewActivity;
import com.zenvavik.app.shop.ui.SellerWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's web page shell: the page it loads and the objects the page calls, "platform" and "payment". */
public class WebViewTest extends TAppTest {

    /**
     * PayTask's result status is static. It is set back to "6001" after each test, so a later test
     * does not inherit "9000".
     */
    @After
    public void unpaid() {
        PayTask.setResultStatus("6001");
    }

    /** Opens the agreement as the about page does (Navigator.openWebView). */
    private WebViewActivity open() {
        // Built without setup, because the about activity only serves as the starting context for
        // Navigator.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).get();
        com.zenvavik.app.util.Navigator.openWebView(about, "http://pf.shop.example/html/aggrement.html", false);
        return (WebViewActivity) follow(about);
    }

    private static Object js(Activity page, String name) {
        // Fetches the object the page registered under that name with addJavascriptInterface.
        return shadowOf((WebView) page.findViewById(R.id.web)).getJavascriptInterface(name);
    }

    @Test
    public void pageCallsPlatformAndPayment() {
        signIn("alice");
        WebViewActivity page = open();
        assertEquals("http://pf.shop.example/html/aggrement.html", shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.toolbar).getVisibility());

        PayTask.setResultStatus("9000");
        Payment payment = (Payment) js(page, "payment");
        payment.payOrderChannel("{\"productSubject\":\"Tea\",\"productDesc\":\"Tea\",\"amount\":\"9.50\","
                + "\"walletNo\":\"W8001\",\"transNo\":\"T8001\"}", "3");
        // The payment reaches the backend asynchronously, hence the wait on its payment list.
        waitUntil(() -> !backend.payments.isEmpty());
        assertEquals("T8001", backend.payments.get(0).getString("transNo"));
        assertEquals(1, JSON.parseObject(payment.getPaymentResult()).getIntValue("code"));

        BJPlatform platform = (BJPlatform) js(page, "platform");
        platform.showSellerApp();
        assertTrue(follow(page) instanceof SellerWebViewActivity);
        platform.popCurrentView();
        assertTrue(page.isFinishing());
    }
}
