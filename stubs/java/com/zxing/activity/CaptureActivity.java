// Stand-in for the zxing demo's CaptureActivity (scanner): returns the "result" extra it was started with.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    private static final String RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(RESULT, getIntent().getStringExtra(RESULT));
        setResult(RESULT_OK, data);
        finish();
    }
}
