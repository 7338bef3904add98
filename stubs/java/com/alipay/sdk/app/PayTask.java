// Stand-in for the Alipay SDK's PayTask: answers unpaid unless a test sets it
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Test-only: the resultStatus the next payments answer with ("9000" paid, "6001" cancelled).
     */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * Unlike Alipay's PayTask, no payment screen opens. The status set by setResultStatus comes
     * back at once, with orderInfo as the result.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={" + orderInfo + "}";
    }
}
