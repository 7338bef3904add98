/*
 * Builds a registration screen where the user picks an area code, requests an SMS code and submits
 * phone, code and password through ThirdPartyPresenter. The get-code request starts a 60-second
 * countdown: mRunnable posts a message carrying count to mHandler, and onMessage shows the count
 * and schedules mRunnable again each second until it reaches zero. areaCode, switched between "86"
 * and "1", decides the required phone length in both the code request and the registration checks.
 * Pending countdown work is removed in onDestroy.
 */
package com.zenvavik.app.main.ui.account;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.helper.UrlManager;
import com.zenvavik.app.common.ui.BaseFragment;
import com.zenvavik.app.handler.MessageCallback;
import com.zenvavik.app.handler.WeakHandler;
import com.zenvavik.app.main.b.TabSelectedListener;
import com.zenvavik.app.main.c.ThirdPartyPresenter;
import com.zenvavik.app.util.AppUtils;
import com.zenvavik.app.util.Navigator;

public class RegisterFragment extends BaseFragment implements View.OnClickListener, MessageCallback, ThirdPartyPresenter.ThirdPartyView {

    /**
     * Seconds left in the countdown; mRunnable sends the current value and then decrements it.
     */
    private int count = 0; //记录秒数
    private WeakHandler mHandler;
    private Runnable mRunnable;

    private TextView mGetCodeButton;
    private ThirdPartyPresenter mPresenter;

    /**
     * Only ever "86" or "1"; the default matches the China label.
     */
    private String areaCode = "86";

    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPassword;
    private TabSelectedListener mNavigator;
    /**
     * Set for one second after a toolbar click so repeated taps cannot select the tab twice.
     */
    private boolean toolbarClickBlocked = false;

    @Override
    protected String getTitleText() {
        return "注册";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initViews() {
        mPresenter = new ThirdPartyPresenter(this);
        rootView.findViewById(R.id.toolbar).setOnClickListener(this);
        mGetCodeButton = (TextView) rootView.findViewById(R.id.tv_get_code);
        mGetCodeButton.setOnClickListener(this);
        // Example: the first run sends 60 and leaves count at 59, so the label shows 60 before
        // dropping.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                Message m = mHandler.obtainMessage();
                m.arg1 = count;
                mHandler.sendMessage(m);
                count--;
            }
        };
        mHandler = new WeakHandler(this);
        rootView.findViewById(R.id.tv_area).setOnClickListener(this);
        TextView mTvToProtocol = (TextView) rootView.findViewById(R.id.tv_to_protocol);
        mTvToProtocol.setOnClickListener(this);

        mEtPhone = (EditText) rootView.findViewById(R.id.et_phone);
        mEtCode = (EditText) rootView.findViewById(R.id.et_code);
        mEtPassword = (EditText) rootView.findViewById(R.id.et_password);
        Button mBtnRegister = (Button) rootView.findViewById(R.id.btn_register);
        rootView.findViewById(R.id.iv_clear).setOnClickListener(this);
        rootView.findViewById(R.id.iv_look).setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);

        // Any touch on the background closes the keyboard; returning false lets the touch
        // continue.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        rootView.findViewById(R.id.tv_to_protocol).setOnClickListener(this);
    }

    @Override
    public void onThirdPartyLoginSuccess() {
        // Success callback for the code request; the countdown keeps running either way.
        AppUtils.showToast(getContext(), "验证码已发送");
    }

    @Override
    public void onLoginSuccess() {
        // Failure callback for the code request; the button stays disabled until the countdown
        // ends.
        AppUtils.showToast(getContext(), "验证码发送失败");
    }

    @Override
    public void onBindSuccess() {
        AppUtils.showToast(getContext(), "注册成功,欢迎来到示例商店!");
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar:
                // ignore further toolbar clicks for one second
                if (toolbarClickBlocked == false) {
                    mNavigator.onTabSelected(1);
                    hideKeyboard();
                    toolbarClickBlocked = true;
                    // Uses a new Handler, not mHandler, to clear the block after 1000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toolbarClickBlocked = false;
                        }
                    }, 1000);
                }
                break;
            case R.id.tv_area:
                toggleAreaCode(v);
                break;
            case R.id.tv_get_code:
                requestCode(v);
                break;
            case R.id.iv_clear:
                mEtPhone.setText("");
                break;
            case R.id.iv_look:
                if (mEtPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ((ImageView) v).setImageResource(R.mipmap.icon_login_close_eye);
                } else {
                    mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ((ImageView) v).setImageResource(R.mipmap.icon_login_open_eye);
                }
                // Moves the cursor to the end of the text after the input type changes.
                mEtPassword.setSelection(mEtPassword.getText().length());
                break;
            case R.id.btn_register:
                submitRegister();
                hideKeyboard();
                break;
            case R.id.tv_to_protocol:
                // 进入用户协议
                Navigator.openWebView(getActivity(), UrlManager.getInstance().agreementUrl,true);
                break;
        }
    }

    private void requestCode(View v) {
        String phone = mEtPhone.getText().toString();

        // Checks run in order and the first failure wins. Example: area "1" with an 11-digit
        // number fails the US check; area "86" needs exactly 11 digits.
        if (AppUtils.isEmpty(phone)) {
            AppUtils.showToast(getContext(), "请输入手机号");
        } else if (areaCode.equals("86") && phone.length() != 11) {
            AppUtils.showToast(getContext(), "手机号码有误,与当前选择区域(中国)不匹配");
        } else if (areaCode.equals("1") && phone.length() != 10) {
            AppUtils.showToast(getContext(), "手机号码有误,与当前选择区域(美国)不匹配");
        } else {
            mPresenter.thirdPartyLogin(areaCode, phone);

            // The button stays disabled until onMessage receives 0; posting at once shows 60
            // without waiting a second.
            v.setEnabled(false);
            count = 60;
            mHandler.post(mRunnable);
        }
    }

    private void toggleAreaCode(View v) {
        TextView tv = (TextView) v;
        int getStringId;
        // The area is chosen by whether the label contains the China string; if it does, the label
        // switches to the US code.
        if (tv.getText().toString().contains(getResources().getString(R.string.cn))) {
            areaCode = "1";
            getStringId = R.string.us_code;
        } else {
            areaCode = "86";
            getStringId = R.string.cn_code;
        }
        tv.setText(getResources().getString(getStringId));
    }

    private void submitRegister() {
        String phone = mEtPhone.getText().toString();
        String code = mEtCode.getText().toString();
        String password = mEtPassword.getText().toString();
        // Only the first failing check is shown: phone, then password, then code, then length for
        // the area.
        if (AppUtils.isEmpty(phone)) {
            AppUtils.showToast(getContext(), "请输入手机号");
        } else if (AppUtils.isEmpty(password)) {
            AppUtils.showToast(getContext(), "请输入密码");
        } else if (AppUtils.isEmpty(code)) {
            AppUtils.showToast(getContext(), "请输入验证码");
        } else if (areaCode.equals("86") && phone.length() != 11) {
            AppUtils.showToast(getContext(), "手机号码有误,与当前选择区域(中国)不匹配");
        } else if (areaCode.equals("1") && phone.length() != 10) {
            AppUtils.showToast(getContext(), "手机号码有误,与当前选择区域(美国)不匹配");
        } else {
            // The argument order is phone then areaCode, the reverse of thirdPartyLogin.
            mPresenter.thirdPartyBind(phone, areaCode, code, password);
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Trace: 60 reposts after 1000 ms; at 0 the count label is replaced by the default text
        // and the button is enabled again, so about 61 messages cover 60 seconds.
        String text = "再次获取验证码(" + msg.arg1 + ")";
        mGetCodeButton.setText(text);
        if (msg.arg1 > 0) {
            mHandler.postDelayed(mRunnable, 1000);
        } else {
            mGetCodeButton.setEnabled(true);
            mGetCodeButton.setText("获取验证码");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending mRunnable post and message, so the countdown stops
        // after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Must be called before the toolbar is clicked, because that click calls mNavigator directly.
     */
    public void setNavigator(TabSelectedListener navigator) {
        mNavigator = navigator;
    }

    @Override
    public void onError(String error) {
        // Shows the presenter's error text as is.
        AppUtils.showToast(getContext(), error);
    }
}
