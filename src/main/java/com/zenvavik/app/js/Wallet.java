/*
 * Lets a web page open the native wallet screen, passing the same from value 1 that the chat
 * bridge passes.
 */
package com.zenvavik.app.js;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.zenvavik.app.wallet.ui.MyWalletActivity;

public class Wallet {

    private Activity mActivity;

    public Wallet(Activity activity)
    {
        mActivity = activity;
    }

    @JavascriptInterface
    public void openWalletView() {



        Intent intent = new Intent(mActivity, MyWalletActivity.class);
        intent.putExtra("from", 1);
        mActivity.startActivity(intent);

    }
}
