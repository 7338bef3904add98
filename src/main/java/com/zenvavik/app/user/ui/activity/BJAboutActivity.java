/*
 * Shows a fixed remote terms page in a WebView; the back-title text depends on whether the caller
 * passed REGISTER under FROM_REGISTER.
 */
package com.zenvavik.app.user.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;

public class BJAboutActivity extends BJBaseActivity{

    public static final String FROM_REGISTER = "register";
    public static final int REGISTER = 1;
    private int register;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to 0, so only the value REGISTER (1) selects the register title; any
        // other value shows the about title.
        register = getIntent().getIntExtra(FROM_REGISTER,0);
        init();
    }

    private void init() {
        TextView tvBackTitle = (TextView) mToolbar.findViewById(R.id.tv_back_title);
        tvBackTitle.setText(register==REGISTER?R.string.register:R.string.about_zenvavik);
        WebView webAbout = (WebView) findViewById(R.id.webview_about_zenvavik);

        // The same fixed page address is loaded on every create, whatever the caller passed.
        webAbout.loadUrl("http://pf.app-terms.example/html/aggrement.html");
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected int setTitle() {
        return R.string.zenvavik_items;
    }
}
