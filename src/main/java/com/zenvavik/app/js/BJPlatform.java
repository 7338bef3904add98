/*
 * Exposes native actions to a WebView's JavaScript: closing the host activity, sharing through a
 * Weibo/QQ/WeChat action sheet, switching between the seller and buyer shop screens, opening
 * customer service and previewing goods. Methods called from JavaScript arrive off the UI thread,
 * so the ones that touch the UI either move onto it with runOnUiThread or post to the handler. The
 * object also listens for ShareSDK results, but only the QQ share registers it, and a completed or
 * cancelled QQ share opens the buyer screen.
 */
package com.zenvavik.app.js;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zenvavik.app.R;
import com.zenvavik.app.shop.ShopOpenUtil;
import com.zenvavik.app.shop.ui.BuyerWebViewActivity;
import com.zenvavik.app.shop.ui.SellerWebViewActivity;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.utils.BJUtils;
import com.zenvavik.lib.widget.ActionSheetDialog;
import com.litesuits.android.log.Log;

import java.util.HashMap;

public class BJPlatform implements PlatformActionListener {

    private Activity mActivity;
    /**
     * Receives message 1 from hiddenNativeFlash; what that message does is decided by whoever
     * supplied the handler.
     */
    private Handler mHandler;

    /**
     * Without a host handler (ProgressWebView): its messages go nowhere.
     */
    public BJPlatform(Activity activity) {
        // new Handler() binds to the calling thread's Looper, so this constructor must run on a
        // thread that has one, such as the UI thread.
        this(activity, new Handler());
    }

    public BJPlatform(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    @JavascriptInterface
    public void popCurrentView() {
        mActivity.finish();
    }

    @JavascriptInterface
    public void showNativeFlash() {
        // Only logs; nothing is shown on screen.
        Log.e("webview", "show splash");
    }

    @JavascriptInterface
    public void hiddenNativeFlash() {
        // The post moves the send onto the handler's thread, so message 1 is delivered there even
        // though this call comes from the JavaScript thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        });

    }


    @JavascriptInterface
    public void shareContentDefaultContentImageTitleUrlDescription(final String content, String defaultContent, final String image, final String title, final String url, String description) {
        // Dialogs must be built on the UI thread; defaultContent and description are not passed on
        // to the sheet.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShareSheet(content, image, title, url);
            }
        });
    }

    private void showShareSheet(final String content, final String image, final String title, final String url) {
        // Item order is fixed: Weibo, then QQ, then WeChat only if it is installed.
        ActionSheetDialog dialog = new ActionSheetDialog(mActivity).builder();


        // The back key cannot dismiss the sheet, but a touch outside it can.
        dialog.setCancelable(false).setCanceledOnTouchOutside(
                true).addSheetItem("微博",
                ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {

                        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                        sp.setText(content);
                        sp.setImageUrl(image);
                        sp.setTitle(title);
                        sp.setTitleUrl(url);
                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        // SSO is turned on before sharing; Weibo gets no action listener here, so
                        // this object hears nothing about its result.
                        weibo.SSOSetting(true);
                        weibo.share(sp);
                    }
                }).addSheetItem("QQ", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        QQ.ShareParams sp = new QQ.ShareParams();
                        sp.setText(content);
                        sp.setTitle(title);
                        sp.setTitleUrl(url);
                        sp.setImageUrl(image);
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.SSOSetting(true);
                        // Only this share reports back, through onComplete, onError or onCancel
                        // below.
                        qq.setPlatformActionListener(BJPlatform.this);
                        qq.share(sp);

                    }
                });
        // The WeChat item is added only when WeChat is installed, so the sheet may show just two
        // items.
        if (BJUtils.checkWechatInstall(mActivity)) {
            dialog.addSheetItem("微信", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Wechat.ShareParams sp = new Wechat.ShareParams();
                            sp.setText(content);
                            sp.setImageUrl(image);
                            sp.setTitleUrl(url);
                            sp.setTitle(title);
                            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                            wechat.SSOSetting(true);
                            wechat.share(sp);
                        }
                    });
        }
        dialog.show();
    }

    @JavascriptInterface
    public void showSellerApp() {
        // When the host is already the seller screen, a toast tells the user so instead of opening
        // a second copy.
        if (mActivity instanceof SellerWebViewActivity) {
            BJToast.show(mActivity, mActivity.getResources().getString(R.string.u_have_in_seller_app));
        } else {
            Intent intent = new Intent(mActivity, SellerWebViewActivity.class);
            mActivity.startActivity(intent);
        }

    }

    @JavascriptInterface
    public void showBuyerApp(String sellId) {
        if (mActivity instanceof BuyerWebViewActivity) {
            BJToast.show(mActivity, mActivity.getResources().getString(R.string.u_have_in_buyer_app));
        } else {
            // The "gotoShop" action and the seller id go to ShopOpenUtil; previewGoods uses
            // "gotoGoods" with a goods id the same way.
            ShopOpenUtil.openBuyer(mActivity, "gotoShop", sellId);
        }

    }

    @JavascriptInterface
    public void openServiceView() {
        // Fully qualified because the imported BJUtils is the lib class, not this app's utils
        // class.
        com.zenvavik.app.utils.BJUtils.startCustomerService(mActivity);
    }

    @JavascriptInterface
    public void previewGoods(String goodsId) {
        ShopOpenUtil.openBuyer(mActivity, "gotoGoods", goodsId);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Completion and cancellation both open the buyer screen; onError leaves the user where
        // they are.
        Intent intent = new Intent(mActivity, BuyerWebViewActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {
        Intent intent = new Intent(mActivity, BuyerWebViewActivity.class);
        mActivity.startActivity(intent);
    }
}
