// Stand-in for UnionPay's payment screen: finishes at once with the "pay_result" it was started with.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    public static final String PAY_RESULT = "pay_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(PAY_RESULT, getIntent().getStringExtra(PAY_RESULT));
        setResult(RESULT_OK, data);
        finish();
    }
}
