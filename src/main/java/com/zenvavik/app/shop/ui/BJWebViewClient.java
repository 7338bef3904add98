/*
 * Loads every requested URL in the same WebView and returns true to claim the navigation.
 */
package com.zenvavik.app.shop.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BJWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        webview.loadUrl(url);
        return true;
    }
}
