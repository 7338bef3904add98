/*
 * Hosts the buyer web app in a WebView and bridges it to native code. init configures the WebView,
 * loads the start page and registers the JavaScript objects the page calls, including a Payment
 * instance that is kept in a field. Results come back through onActivityResult. File chooser picks
 * go to whichever WebView upload callback is pending. Any other result that carries data is read
 * as a payment plugin result, turned into a feedback code and message on that same Payment, and
 * ended there. The back key and RefreshWallet events are forwarded to the page's NativeCallBack
 * object.
 */
package com.zenvavik.app.shop.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.pay.TransResultCode;
import com.zenvavik.app.bean.shop.Args;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.event.RefreshWallet;
import com.zenvavik.app.im.util.JsonUtil;
import com.zenvavik.app.js.BJPlatform;
import com.zenvavik.app.js.Chat;
import com.zenvavik.app.js.CurrentUser;
import com.zenvavik.app.js.OpenArg;
import com.zenvavik.app.js.Payment;
import com.zenvavik.app.js.Wallet;
import com.zenvavik.app.shop.Upmp;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class BuyerWebViewActivity extends BJBaseActivity {

    private WebView mWebView;
    /**
     * Handed to BJPlatform; it is created on the main thread, where a message with what 1 hides
     * the splash image.
     */
    private Handler mHandler;
    private Payment payment;

    /**
     * Request code shared by both file chooser paths; onActivityResult uses it to tell chooser
     * results apart from payment results.
     */
    private final static int FILECHOOSER_RESULT_CODE = 9;
    /**
     * Pending upload callback from the older openFileChooser path, which takes a single Uri.
     */
    private ValueCallback<Uri> mUploadMessageFor4;
    /**
     * Pending upload callback from onShowFileChooser, which takes an array of Uris.
     */
    private ValueCallback<Uri[]> mUploadMessageFor5;
    private Args mArgs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the activity is started through openBuyerOnly, which adds no "args" extra.
        mArgs = (Args) getIntent().getSerializableExtra("args");
        init();
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        mHandler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        findViewById(R.id.iv_splash).setVisibility(View.GONE);
                        break;
                }
            }
        };
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowFileAccessFromFileURLs(true);
        mWebSettings.setAllowUniversalAccessFromFileURLs(true);
        //开启 Application Caches 功能
        mWebSettings.setAppCacheEnabled(true);
        //设置 Application Caches 缓存模式
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置 Application Caches 缓存目录
        String appCacheDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        mWebSettings.setAppCachePath(appCacheDir);
        // An empty WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        mWebView.setWebViewClient(new WebViewClient() {
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                // A callback still pending from an earlier request is answered with null first, so
                // that request is closed before the new one replaces it.
                if (mUploadMessageFor4 != null) {
                    mUploadMessageFor4.onReceiveValue(null);
                }
                mUploadMessageFor4 = uploadMsg;
                Intent is = new Intent(Intent.ACTION_GET_CONTENT);
                is.addCategory(Intent.CATEGORY_OPENABLE);
                is.setType("image/*");
                BuyerWebViewActivity.this.startActivityForResult(
                        Intent.createChooser(is, "File Chooser"),
                        FILECHOOSER_RESULT_CODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Same handover for the array callback: any pending request is closed with null
                // before the new callback is stored.
                if (mUploadMessageFor5 != null) {
                    mUploadMessageFor5.onReceiveValue(null);
                }
                mUploadMessageFor5 = filePathCallback;
                Intent is = new Intent(Intent.ACTION_GET_CONTENT);
                is.addCategory(Intent.CATEGORY_OPENABLE);
                //设置文件类型
                is.setType("image/*");
                startActivityForResult(Intent.createChooser(is, "File Chooser"), FILECHOOSER_RESULT_CODE);
                return true;
            }
        });
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.loadUrl("http://buyer.mall.example/webapp/index.html");
        initJSInterface();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @SuppressLint("AddJavascriptInterface")
    private void initJSInterface() {

        // Kept in a field because onActivityResult later writes the payment plugin's outcome into
        // this same instance.
        payment = new Payment(this);
        mWebView.addJavascriptInterface(new CurrentUser(), "currentUser");
        mWebView.addJavascriptInterface(payment, "paymentService");
        mWebView.addJavascriptInterface(new BJPlatform(this, mHandler), "platform");
        mWebView.addJavascriptInterface(new Wallet(this), "userService");
        // Exposes the launch Args to the page as "args"; mArgs may be null here.
        mWebView.addJavascriptInterface(new OpenArg(mArgs), "args");
        mWebView.addJavascriptInterface(new Chat(this), "chatService");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and the WebView is not used again after that.
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    /**
     * Delivered through EventBus; it calls the page's NativeCallBack.refreshWallet function.
     */
    @Subscribe
    public void refreshWallet(RefreshWallet refreshWallet) {
        mWebView.loadUrl("javascript:NativeCallBack.refreshWallet()");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_buyer;
    }

    @Override
    protected int setTitle() {
        return R.string.buy_client;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both chooser paths share this request code, so the reply goes to whichever callback is
        // set.
        if (requestCode == FILECHOOSER_RESULT_CODE) {
            // A cancelled result or one without data counts as no selection.
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            // With no selection, every pending callback is answered with null and cleared, so the
            // page can open the chooser again.
            if (result == null) {
                if (mUploadMessageFor4 != null) {
                    mUploadMessageFor4.onReceiveValue(null);
                    mUploadMessageFor4 = null;
                }
                if (mUploadMessageFor5 != null) {//5.0
                    mUploadMessageFor5.onReceiveValue(null);
                    mUploadMessageFor5 = null;

                }
                return;
            }

            // The picked content Uri is resolved to a file path and wrapped again as a file Uri; a
            // path that cannot be resolved is treated like no selection.
            String path = FileUtils.getPath(this, result);
            if (TextUtils.isEmpty(path)) {
                if (mUploadMessageFor4 != null) {
                    mUploadMessageFor4.onReceiveValue(null);
                    mUploadMessageFor4 = null;
                }
                if (mUploadMessageFor5 != null) {//5.0
                    mUploadMessageFor5.onReceiveValue(null);
                    mUploadMessageFor5 = null;

                }
                return;
            }
            Uri uri = Uri.fromFile(new File(path));

            // The callback is chosen by SDK level: on 5.0 and later the array callback is
            // answered, because the page's request arrives through onShowFileChooser there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mUploadMessageFor5.onReceiveValue(new Uri[]{uri});
                mUploadMessageFor5 = null;
            } else {
                mUploadMessageFor4.onReceiveValue(uri);
                mUploadMessageFor4 = null;
            }
            return;
        } else if (null == data) {
            return;
        } else {
            // Reads the payment plugin's outcome string; success, fail and cancel are matched
            // without regard to case.
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                boolean success = false;

                // When result_data is present, its JSON data and sign fields go to Upmp.verify,
                // which picks done or failure; without result_data, a success string alone counts
                // as done.
                if (data.hasExtra("result_data")) {
                    String result = data.getExtras().getString("result_data");
                    Map<String, Object> resultJson = JsonUtil.parseMap(result);
                    String sign = String.valueOf(resultJson.get("sign"));
                    success = Upmp.verify(String.valueOf(resultJson.get("data")), sign, "01");
                    if (success) {
                        payment.setFeedbackCode(TransResultCode.TRCPaymentDone);
                        payment.setFeedbackMessage(payment.getTransResultMsgs()[TransResultCode.TRCPaymentDone]);
                    } else {
                        payment.setFeedbackCode(TransResultCode.TRCPaymentFailure);
                        payment.setFeedbackMessage(payment.getTransResultMsgs()[TransResultCode.TRCPaymentFailure]);
                    }
                } else {
                    payment.setFeedbackCode(TransResultCode.TRCPaymentDone);
                    payment.setFeedbackMessage(payment.getTransResultMsgs()[TransResultCode.TRCPaymentDone]);
                }
            } else if (str.equalsIgnoreCase("fail")) {
                payment.setFeedbackCode(TransResultCode.TRCPaymentFailure);
                payment.setFeedbackMessage(payment.getTransResultMsgs()[TransResultCode.TRCPaymentFailure]);
            } else if (str.equalsIgnoreCase("cancel")) {
                payment.setFeedbackCode(TransResultCode.TRCPaymentCancel);
                payment.setFeedbackMessage(payment.getTransResultMsgs()[TransResultCode.TRCPaymentCancel]);
            }
            // Runs for every non-chooser result that has data and passes the fixed value 4. An
            // outcome string other than the three matched above reports whatever code and message
            // payment already held.
            payment.endPayment(payment.getFeedbackCode(), payment.getFeedbackMessage(), 4);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is always consumed and passed to the page's NativeCallBack.goBack, so the back key
        // never finishes the activity here; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView.loadUrl("javascript:NativeCallBack.goBack()");
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);

        }
        return flag;
    }
}
