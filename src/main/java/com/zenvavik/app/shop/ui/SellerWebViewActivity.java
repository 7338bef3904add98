/*
 * Hosts the seller web app in a WebView and gives its JavaScript a set of native objects. It sends
 * the page's image-upload requests to the system content picker. It also turns payment results
 * that come back through onActivityResult into feedback on the same Payment object the page used.
 * The Handler built in init is handed to BJPlatform, so that bridge can hide the splash image by
 * sending message 1. RefreshWallet events from the event bus are passed on to the page as a
 * JavaScript call.
 */
package com.zenvavik.app.shop.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

/**
 * 商品浏览WEB页面
 */
public class SellerWebViewActivity extends BJBaseActivity {
    /**
     * Created in init before initJSInterface runs, because BJPlatform receives it there.
     */
    private Handler mHandler;
    private WebView mWebView;
    private Args mArgs;
    /**
     * Kept as a field so that onActivityResult records the payment outcome on the same instance
     * the page reaches as paymentService.
     */
    private Payment payment;
    /**
     * Marks a picker result in onActivityResult; every other request code is handled as a payment
     * result.
     */
    private static final int FILECHOOSER_RESULT_CODE = 9;

    /**
     * Pending callbacks from the page's file input, one slot per WebView callback style. A
     * callback must receive exactly one value, null meaning nothing picked, and is then cleared.
     */
    private ValueCallback<Uri> mUploadMessageFor4;
    private ValueCallback<Uri[]> mUploadMessageFor5;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before init, because initJSInterface wraps this value in OpenArg for the page; it
        // is null when the intent carries no "args" extra.
        mArgs = (Args) getIntent().getSerializableExtra("args");
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // The Handler has no Looper argument, so it is bound to the thread running onCreate, which
        // is the UI thread. This lets it change views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 1) {
                    findViewById(R.id.iv_splash).setVisibility(View.GONE);
                }
            }
        };

        mWebView = (WebView) findViewById(R.id.webview);

        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowFileAccessFromFileURLs(true);
        mWebSettings.setAllowUniversalAccessFromFileURLs(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Points the WebView app cache at the app-private directory "cache".
        String appCacheDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        mWebSettings.setAppCachePath(appCacheDir);

        // An empty WebViewClient keeps navigation inside this WebView instead of handing links to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient() {});

        mWebView.setWebChromeClient(new WebChromeClient()
        {

			// For Android > 4.1.1
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) { 

                // Answers any earlier unanswered request with null first, so the page is not left
                // waiting when a second chooser opens.
                if (mUploadMessageFor4 != null) {
                    mUploadMessageFor4.onReceiveValue(null);
                }
                mUploadMessageFor4 = uploadMsg; 
                Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
                i.addCategory(Intent.CATEGORY_OPENABLE); 
                // Only image types are offered. The pick comes back in onActivityResult under
                // FILECHOOSER_RESULT_CODE.
                i.setType("image/*"); 
                SellerWebViewActivity.this.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULT_CODE );
		}

			// For Android 5.0
			@Override
			public boolean onShowFileChooser (WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Same replace-and-cancel step as the older callback, for the Uri[] form.
				if (mUploadMessageFor5 != null) {
					mUploadMessageFor5.onReceiveValue(null);
				}
				mUploadMessageFor5 = filePathCallback;

				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				SellerWebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULT_CODE);

				// Returning true tells the WebView that this code now owns filePathCallback and
				// will call it.
				return true;
			}
        });

		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.loadUrl("http://seller.mallapp.example/webapp/index.html");

        initJSInterface();
    }
    
    @SuppressLint("AddJavascriptInterface")
	private void initJSInterface() {
        payment = new Payment(this);

        // Each object below is reachable from page script under the given global name, for example
        // window.paymentService or window.args.
        mWebView.addJavascriptInterface(new CurrentUser(), "currentUser");

        mWebView.addJavascriptInterface(payment, "paymentService");

        mWebView.addJavascriptInterface(new BJPlatform(this, mHandler), "platform");

        mWebView.addJavascriptInterface(new Wallet(this), "userService");

        mWebView.addJavascriptInterface(new OpenArg(mArgs), "args");

        mWebView.addJavascriptInterface(new Chat(this), "chatService");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Child views are removed before destroy, and the WebView is not used after this point.
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_seller;
    }

    @Override
    protected int setTitle() {
        return R.string.buy_client;
    }

    /**
     * Runs when a RefreshWallet event is posted. It calls the page's NativeCallBack.refreshWallet
     * so the page can reload its wallet data.
     */
    @Subscribe
    public void refreshWallet(RefreshWallet event) {
        mWebView.loadUrl("javascript:NativeCallBack.refreshWallet()");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULT_CODE) {

            // Gives null when the picker was cancelled (resultCode is not RESULT_OK) or returned
            // no intent; both cases go to the null branch below.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // Both slots are answered and cleared, so whichever callback the page is using resets
            // its file input.
            if (result == null) {
                if (mUploadMessageFor4 != null) {
                    mUploadMessageFor4.onReceiveValue(null);
                    mUploadMessageFor4 = null;
                }

                if (mUploadMessageFor5 != null) {
                    mUploadMessageFor5.onReceiveValue(null);
                    mUploadMessageFor5 = null;
                }
            } else {
                // The content Uri is turned into a file path; an empty path is handled exactly
                // like a cancelled pick.
                String realPath = FileUtils.getPath(this, result);
                if(TextUtils.isEmpty(realPath)) {
                    if (mUploadMessageFor4 != null) {
                        mUploadMessageFor4.onReceiveValue(null);
                        mUploadMessageFor4 = null;
                    }

                    if (mUploadMessageFor5 != null) {
                        mUploadMessageFor5.onReceiveValue(null);
                        mUploadMessageFor5 = null;
                    }
                } else {
                    File file = new File(realPath);

                            Uri uri = Uri.fromFile(file);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mUploadMessageFor5.onReceiveValue(new Uri[]{uri});
                                mUploadMessageFor5 = null;
                            } else {
                                mUploadMessageFor4.onReceiveValue(uri);
                                mUploadMessageFor4 = null;
                            }

                }
            }
        } else {
            // The intent's pay_result extra is compared, ignoring case, against "success", "fail"
            // and "cancel".
            if (data != null) {
                String str = data.getExtras().getString("pay_result");

                if (str.equalsIgnoreCase("success")) {
                    // 银联支付成功
                    String result = "";

                    if (data.hasExtra("result_data")) {
                        result = data.getExtras().getString("result_data");
                        // The result_data JSON is parsed, and its data and sign fields are checked
                        // with Upmp.verify using mode "01". A failed check records a failure even
                        // though the SDK reported success.
                        Map<String, Object> resultJson = JsonUtil.parseMap(result);
                        String sign = String.valueOf(resultJson.get("sign"));
                        boolean ret = Upmp.verify(String.valueOf(resultJson.get("data")), sign, "01");

                        if (ret) {
                            payment.setFeedbackCode(TransResultCode.TRCPaymentDone);
                            payment.setFeedbackMessage(payment.getTransResultMsgs()[TransResultCode.TRCPaymentDone]);
                        } else {
                            payment.setFeedbackCode(TransResultCode.TRCPaymentFailure);
                            payment.setFeedbackMessage(payment.getTransResultMsgs()[TransResultCode.TRCPaymentFailure]);
                        }
                    } else {
                        // When success arrives without result_data, it is recorded as done with no
                        // signature check.
                        payment.setFeedbackCode(TransResultCode.TRCPaymentDone);
                        payment.setFeedbackMessage(payment.getTransResultMsgs()[TransResultCode.TRCPaymentDone]);
                    }

                } else if (str.equalsIgnoreCase("fail")) {
                    // 银联支付失败
                    payment.setFeedbackCode(TransResultCode.TRCPaymentFailure);
                    payment.setFeedbackMessage(payment.getTransResultMsgs()[TransResultCode.TRCPaymentFailure]);

                } else if (str.equalsIgnoreCase("cancel")) {
                    // 取消银联支付
                    payment.setFeedbackCode(TransResultCode.TRCPaymentCancel);
                    payment.setFeedbackMessage(payment.getTransResultMsgs()[TransResultCode.TRCPaymentCancel]);
                }

                // Reports whatever code and message payment now holds; if pay_result matched none
                // of the three strings, the values set earlier on payment are passed on unchanged.
                payment.endPayment(payment.getFeedbackCode(), payment.getFeedbackMessage(), 4);
            }
        }
    }
}
