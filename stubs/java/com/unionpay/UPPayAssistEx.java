// Stand-in for UnionPay's UPPayAssistEx: a payment that answers "cancel" unless a test sets another result.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unionpay.uppay.PayActivity;

/**
 * startPay starts com.unionpay.uppay.PayActivity for result (request code 10), which returns at
 * once with the extra "pay_result", as the real plugin does.
 */
public class UPPayAssistEx {
    private static final String TAG = "UPPayAssistEx";
    private static final int REQUEST_CODE = 10;
    private static final int PLUGIN_VALID = 0;

    private static String testResult = "cancel";

    /** "success", "fail" or "cancel": what every later payment returns. */
    public static void setTestResult(String result) {
        testResult = result;
    }

    /**
     * Always returns PLUGIN_VALID, so the plugin-not-found result the real UPPayAssistEx can give
     * never occurs, and a context that is not an Activity starts nothing and gets no result.
     */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Log.i(TAG, "startPay tn=" + tn + " mode=" + mode + " -> " + testResult);
        if (context instanceof Activity) {
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra(PayActivity.PAY_RESULT, testResult);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        }
        return PLUGIN_VALID;
    }

    public static void installUPPayPlugin(Context context) {
        Log.i(TAG, "installUPPayPlugin: nothing to install");
    }
}
