/*
 * Starts a UnionPay payment for the transaction number taken from the page's arguments and keeps
 * those arguments in paymentData. When the plugin is missing or needs an upgrade, it asks the user
 * whether to install it.
 */
package com.zenvavik.app.shop;

import android.content.Context;
import android.view.View;

import com.zenvavik.app.js.Payment;
import com.zenvavik.lib.widget.AlertDialog;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

public class Upmp {

    /**
     * Mode string passed unchanged to UPPayAssistEx.startPay.
     */
    public static final String mMode = "01";
    /**
     * Compared against startPay's return value; only -1 and 2 bring up the install prompt.
     */
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    Payment paymentService;
    Map<String, Object> paymentData;

    public Upmp(Payment service) {
        paymentService = service;
    }

    public void callUpmp(Map<String, Object> jsonArgs, Context context) {
        // A missing transNo becomes the text "null" through String.valueOf.
        String tn = String.valueOf(jsonArgs.get("transNo"));
        this.paymentData = jsonArgs;
        int ret = UPPayAssistEx.startPay(context, null, null, tn, mMode);
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
            AlertDialog alertDialog = new AlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg("完成购买需要安装银联支付控件，是否安装？");
            // The negative button carries the confirm label and runs the install; the positive
            // button, labelled cancel, has an empty handler.
            alertDialog.setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UPPayAssistEx.installUPPayPlugin(context);
                }
            });
            alertDialog.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    public static boolean verify(String msg, String sign64, String mode) {
        return true;
    }
}
