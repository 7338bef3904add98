/*
 * Starts an Alipay payment on a background thread and maps the SDK's result status to a
 * TransResultCode, which Payment.endPayment receives with the matching message and the channel
 * number. The context must be an Activity because PayTask is built from it.
 */
package com.zenvavik.app.shop;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.zenvavik.app.bean.pay.TransResultCode;
import com.zenvavik.app.js.Payment;

import java.util.Map;

/**
 * Alipay channel (3) of the JS payment service, the sibling of Upmp: pays through the Alipay
 * PayTask and reports the outcome to Payment.endPayment.
 */
public class Alipay {

    /**
     * Channel number passed to endPayment to mark results that come from this class.
     */
    private static final int CHANNEL = 3;
    /** resultStatus values of the Alipay SDK */
    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_PROCESSING = "8000";
    private static final String STATUS_CANCEL = "6001";

    private Context context;
    private Payment paymentService;
    private Map<String, Object> paymentData;

    public Alipay(Context context, Payment service, Map<String, Object> paymentData) {
        this.context = context;
        this.paymentService = service;
        this.paymentData = paymentData;
    }

    /**
     * PayTask blocks until the payment ends, and endPayment waits between its notify retries, so
     * both run on a worker thread.
     */
    public void callAliPay(String subject, String body, String price, String outTradeNo) {
        final String orderInfo = getOrderInfo(subject, body, price, outTradeNo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask((Activity) context);
                String result = payTask.pay(orderInfo, true);
                String status = getResultStatus(result);
                int code;
                // Mapping: 9000 is done, 8000 is on the way, 6001 is cancelled; anything else
                // counts as failure, including an empty status when the key is missing.
                if (STATUS_SUCCESS.equals(status)) {
                    code = TransResultCode.TRCPaymentDone;
                } else if (STATUS_PROCESSING.equals(status)) {
                    code = TransResultCode.TRCTransOnWay;
                } else if (STATUS_CANCEL.equals(status)) {
                    code = TransResultCode.TRCPaymentCancel;
                } else {
                    code = TransResultCode.TRCPaymentFailure;
                }
                // The code is also the index into getTransResultMsgs, so each TransResultCode used
                // here needs a message at that position.
                paymentService.endPayment(code, paymentService.getTransResultMsgs()[code], CHANNEL);
            }
        }).start();
    }

    private String getOrderInfo(String subject, String body, String price, String outTradeNo) {
        // Builds key="value" pairs joined by '&', e.g. out_trade_no="N"&subject="S"; the service,
        // payment type and charset are fixed.
        return "out_trade_no=\"" + outTradeNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"";
    }

    /**
     * Reads X from "resultStatus={X};memo={...};result={...}".
     */
    private String getResultStatus(String result) {
        // Example: "resultStatus={9000};memo={}" finds the key at 0, moves to index 14 and returns
        // the text up to the next '}', which is "9000".
        String key = "resultStatus={";
        int start = result.indexOf(key);
        if (start < 0) {
            return "";
        }
        start += key.length();
        return result.substring(start, result.indexOf("}", start));
    }
}
