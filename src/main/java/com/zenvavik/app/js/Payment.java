/*
 * Runs an in-app payment requested by a web page and keeps its outcome for the page to poll.
 * payOrderChannel parses the payment JSON into a map and clears the stored result. It then hands
 * off to the Alipay helper for channel 3 or the Upmp helper for channel 4, both given this
 * instance. endPayment records the code and message and reports them to the wallet server, and
 * getPaymentResult returns them as JSON once they are recorded. endPayment reads the map that
 * payOrderChannel stored, so payOrderChannel must run first.
 */
package com.zenvavik.app.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.R;
import com.zenvavik.app.bean.pay.TransResultCode;
import com.zenvavik.app.event.RefreshWallet;
import com.zenvavik.app.im.util.JsonUtil;
import com.zenvavik.app.network.volley.VolleyCallback;
import com.zenvavik.app.network.volley.VolleyHttpClient;
import com.zenvavik.app.network.volley.VolleyResponse;
import com.zenvavik.app.shop.Alipay;
import com.zenvavik.app.shop.Upmp;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Payment {

    private Context context;
    /**
     * Localized messages whose positions match TransResultCode values, because endPayment looks up
     * a message by its code.
     */
    private String[] TransResultMsgs;
    private String feedbackMessage;
    private int feedbackCode;
    /**
     * Marks that no result exists yet; getPaymentResult returns an empty string while feedbackCode
     * holds this value.
     */
    private static int UNDEFINE_FEEDBACK_CODE = -9999;
    private Map<String, Object> paymentDataMap;

    /**
     * 交易结果反馈信息
     */
    public String[] getTransResultMsgs() {
        return TransResultMsgs;
    }

    public int getFeedbackCode() {
        return feedbackCode;
    }

    public void setFeedbackCode(int feedbackCode) {
        this.feedbackCode = feedbackCode;
    }

    public String getFeedbackMessage() {
        return feedbackMessage;
    }

    public void setFeedbackMessage(String feedbackMessage) {
        this.feedbackMessage = feedbackMessage;
    }

    public Payment(Context context) {
        this.context = context;
        TransResultMsgs = new String[]{
                context.getResources().getString(R.string.trade_done),
                context.getResources().getString(R.string.pay_commit_please_wait),
                context.getResources().getString(R.string.pay_cancle),
                context.getResources().getString(R.string.trade_cancle),
                context.getResources().getString(R.string.pay_error),
                context.getResources().getString(R.string.trade_error),
                context.getResources().getString(R.string.pay_success_comfirm),
                context.getResources().getString(R.string.pay_success_trade_is_comfirm)
        };
    }

    @JavascriptInterface
    public void payOrderChannel(String paymentData, String channelIdStr) {
        paymentDataMap = JsonUtil.parseMap(paymentData);
        // A non-numeric channel throws NumberFormatException; an unknown number falls through and
        // leaves the result unset.
        int channelId = Integer.parseInt(channelIdStr);
        feedbackCode = UNDEFINE_FEEDBACK_CODE;
        switch (channelId) {
            case 3:
                Alipay alipay = new Alipay(context, this, paymentDataMap);
                // String.valueOf on a missing key yields the text "null", unlike endPayment, which
                // substitutes an empty string.
                alipay.callAliPay(String.valueOf(paymentDataMap.get("productSubject")),
                        String.valueOf(paymentDataMap.get("productDesc")),
                        String.valueOf(paymentDataMap.get("amount")),
                        String.valueOf(paymentDataMap.get("walletNo")));
                break;
            case 4:
                Upmp upmp = new Upmp(this);
                upmp.callUpmp(paymentDataMap, context);
                break;
            default:
                break;
        }
    }

    @JavascriptInterface
    public String getPaymentResult() {
        Map<String, Object> result = new HashMap<String, Object>();
        String s = "";
        // After endPayment with a non-cancel code c and description "d", this returns a JSON
        // object with code c and message "d".
        if (feedbackCode != UNDEFINE_FEEDBACK_CODE) {
            result.put("code", feedbackCode);
            result.put("message", feedbackMessage);
            s = JSON.toJSONString(result);
        }

        return s;
    }


    public void endPayment(int code, String desc, int channel) {

        feedbackCode = code;
        feedbackMessage = desc;
        // A cancel swaps in the localized cancel message and returns without notifying the server.
        if (TransResultCode.TRCPaymentCancel == code) {
            feedbackCode = TransResultCode.TRCPaymentCancel;
            feedbackMessage = TransResultMsgs[TransResultCode.TRCPaymentCancel];
            return;
        } else if (TransResultCode.TRCPaymentFailure == code) {
            feedbackCode = TransResultCode.TRCPaymentFailure;
            feedbackMessage = desc;
        }

        // status is never reassigned below, so the retry test always passes: both passes post a
        // notification, and each is followed by a two-second sleep, about four seconds on the
        // calling thread.
        int status = TransResultCode.TRCTransOnWay;
        int retryTimes = 2;
        //模拟客户端重试通知
        while (retryTimes > 0) {
            retryTimes--;
            //输入参数
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("channel", channel + "");
            // Missing map keys are sent as empty strings rather than "null".
            params.put("walletNo", String.valueOf(paymentDataMap.get("walletNo") == null ? "" : paymentDataMap.get("walletNo")));
            params.put("transNo", String.valueOf(paymentDataMap.get("transNo") == null ? "" : paymentDataMap.get("transNo")));
            params.put("amount", String.valueOf(paymentDataMap.get("amount") == null ? "" : paymentDataMap.get("amount")));
            params.put("code", String.valueOf(feedbackCode));
            params.put("desc", String.valueOf(feedbackMessage));
            VolleyHttpClient.getInstance().postSign(context, "https://pay.example/wallet/notifyPaymentResult", params,
                    new VolleyCallback() {
                        @Override
                        public void onRequestSuccess(VolleyResponse response) {
                            super.onRequestSuccess(response);
                            // Each successful notification asks wallet views to refresh through
                            // EventBus.
                            EventBus.getDefault().post(new RefreshWallet());

                        }

                        @Override
                        public void onRequestFail(int errorCode, String errorMsg) {
                            super.onRequestFail(errorCode, errorMsg);
                        }
                    }
            );
            if (status == TransResultCode.TRCTransOnWay
                    || status == TransResultCode.TRCTransUnKnown) {
                //可以重试
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
    }
}
