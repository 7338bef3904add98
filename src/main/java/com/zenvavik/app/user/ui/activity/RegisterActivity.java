/*
 * Registration screen that supplies its layout and title to BJBaseActivity. On destroy, it removes
 * the countdown runnable from the handler and unregisters every SMSSDK event handler, so no
 * callback stays attached after the screen closes.
 */
package com.zenvavik.app.user.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.user.UserPresenter;

import java.util.ArrayList;

public class RegisterActivity extends BJBaseActivity {

    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private Button btnGetCode;
    private Button btnRegister;
    private Handler mHandler;
    private Runnable mTimeRunnable;
    private long curTime;
    private EventHandler mEventHandler;
    private static int GET_CODE_TIME_LIMIT = 10;
    private UserPresenter mUserPresenter;
    private ArrayList<String> areaOptionItems = new ArrayList<String>();
    private OptionsPickerView pvAreaOptions;
    private TextView tvArea;

    @Override
    protected int setLayout() {
        return R.layout.fragment_register;
    }

    @Override
    protected int setTitle() {
        return R.string.register;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mHandler stays null unless assigned, so the guard avoids calling removeCallbacks on
        // null.
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimeRunnable);
        }
        SMSSDK.unregisterAllEventHandler();
    }

}
