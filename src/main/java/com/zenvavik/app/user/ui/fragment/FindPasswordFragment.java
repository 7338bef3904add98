/*
 * Runs the reset-password screen. The user picks a country code, requests an SMS verification
 * code, then submits phone, code and new password to UserPresenter, which reports back through
 * findPasswordSuccess or findPasswordFailed. A code request goes through SMSSDK and starts a
 * countdown. In it, mTimeRunnable and mHandler pass the remaining seconds back and forth once a
 * second, keeping the button disabled until the count reaches zero. The SMS event handler
 * registered in init shares mHandler with the countdown, so a failed request can stop it. Going
 * back to the login screen goes through the host's OnLoginLinstener.
 */
package com.zenvavik.app.user.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseFragment;
import com.zenvavik.app.user.UserPresenter;
import com.zenvavik.app.user.interfaces.IFindPasswordView;
import com.zenvavik.app.user.interfaces.OnLoginLinstener;
import com.zenvavik.lib.utils.BJPreferenceHelper;
import com.zenvavik.lib.utils.BJToast;

import java.util.ArrayList;

public class FindPasswordFragment extends BJBaseFragment implements View.OnClickListener, IFindPasswordView {
    private EditText etPassword;
    private ImageView ivEye;
    private TextView tvArea;
    private EditText etPhone;
    private EditText etCode;
    private Button btnGetCode;
    /**
     * mTimeRunnable and mHandler form the countdown loop: the runnable reports get_code_time and
     * decrements it, and the handler shows the value and schedules the runnable again.
     */
    private Runnable mTimeRunnable;
    private Handler mHandler;
    private ArrayList<String> areaOptionItems = new ArrayList<>();
    private OptionsPickerView pvAreaOptions;
    /**
     * Seconds left in the current countdown; showTime resets it to GET_CODE_TIME_LIMIT and only
     * mTimeRunnable decrements it.
     */
    private int get_code_time;
    private static int GET_CODE_TIME_LIMIT = 10;
    /**
     * True for one second after a back-to-login tap, so repeated taps in that window are ignored.
     */
    private boolean isScrolling = false;
    private UserPresenter mUserPresenter;


    @Override
    protected int setLayout() {
        return R.layout.fragment_find_password;
    }

    @Override
    protected void init() {
        // The SMS handler is registered before mHandler exists; it only reads mHandler when an
        // event arrives later.
        setSMSSDKHandler();
        View lBack = mRootview.findViewById(R.id.layout_back_to_login);
        lBack.setOnClickListener(this);
        etPassword = (EditText) mRootview.findViewById(R.id.et_password);
        etPhone = (EditText) mRootview.findViewById(R.id.et_phone);
        etCode = (EditText) mRootview.findViewById(R.id.et_code);
        tvArea = (TextView) mRootview.findViewById(R.id.tv_area);
        tvArea.setOnClickListener(this);
        ivEye = (ImageView) mRootview.findViewById(R.id.iv_eye);
        ivEye.setOnClickListener(this);
        btnGetCode = (Button) mRootview.findViewById(R.id.btn_get_code);
        Button btnCommit = (Button) mRootview.findViewById(R.id.btn_commit);
        mTimeRunnable = new Runnable() {
            @Override
            public void run() {
                // The current value is sent before the decrement, so the first message shows the
                // full limit and the last one shows zero.
                Message msg = mHandler.obtainMessage();
                msg.arg1 = get_code_time;
                mHandler.sendMessage(msg);
                get_code_time--;
            }
        };
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String s = "再次获取验证码(" + msg.arg1 + ")";
                btnGetCode.setText(s);
                // Trace with the limit of 10: messages carry 10, 9 and so on down to 1, and each
                // schedules the runnable again a second later. The message carrying 0 ends the
                // loop, enables the button and restores its label, so the button stays disabled
                // for about ten seconds.
                if (msg.arg1>0) {
                    mHandler.postDelayed(mTimeRunnable,1000);
                } else {
                    btnGetCode.setEnabled(true);
                    btnGetCode.setText("获取验证码");
                }
            }
        };
        // The picker's index points straight into this list, so the order of these two adds
        // decides which code each option selects in onOptionsSelect.
        areaOptionItems.add(getResources().getString(R.string.us_code));
        areaOptionItems.add(getResources().getString(R.string.cn_code));
        pvAreaOptions = new OptionsPickerView(getContext());
        pvAreaOptions.setPicker(areaOptionItems);
        pvAreaOptions.setCyclic(false);
        pvAreaOptions.setCancelable(true);
        pvAreaOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The chosen label is later compared against these same strings in onClick to pick
                // the area number.
                tvArea.setText((String) areaOptionItems.get(options1));
            }
        });
        btnGetCode.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        mRootview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                // Returning false leaves the touch unconsumed, so hiding the keyboard does not
                // stop other handling of the event.
                return false;
            }
        });
        mUserPresenter = new UserPresenter(this);
    }

    private void showTime() {
        // With the limit of 10 the guard passes; a limit of zero or less would skip disabling the
        // button and the countdown, but would still record the time and show the toast.
        get_code_time = GET_CODE_TIME_LIMIT;
        if(get_code_time>0){
            btnGetCode.setEnabled(false);
            mHandler.post(mTimeRunnable);
        }
        // Records when the code was requested, in seconds since the epoch, under the "bjapp"
        // preference file.
        BJPreferenceHelper.write(getActivity(), "bjapp", "code_time", System.currentTimeMillis()/1000);
        // The toast appears as soon as the request is issued, before SMSSDK reports any result.
        BJToast.show(getActivity(), R.string.send_code);
    }

    /**
     * The SMS callback prints the throwable when a request does not complete. If a code request
     * fails, the countdown is stopped, the button is enabled again and the user is told.
     */
    private void setSMSSDKHandler(){
        EventHandler mEventHandler = new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Every result other than complete is treated as a failure and its data is cast to
                // Throwable; only a failed code request changes the UI.
                if (result != SMSSDK.RESULT_COMPLETE) {
                    ((Throwable)data).printStackTrace();
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        // The reset is posted through mHandler so it runs on the handler's thread
                        // rather than in the SMS callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing with null drops any pending mTimeRunnable and queued
                                // countdown messages, so the countdown cannot overwrite the
                                // restored label.
                                mHandler.removeCallbacksAndMessages(null);
                                btnGetCode.setEnabled(true);
                                btnGetCode.setText("获取验证码");
                                BJToast.show(getActivity(), "验证码发送失败");
                            }
                        });
                    }
                }
            }
        };
        SMSSDK.registerEventHandler(mEventHandler); //注册短信回调
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_get_code:
                // The SDK is initialised on every tap, right before a request.
                SMSSDK.initSDK(getContext(),
                        "YOUR_SMSSDK_APP_KEY",
                        "YOUR_SMSSDK_APP_SECRET");
                if(etPhone.getText().toString().equals("")){
                    BJToast.show(getActivity(), getResources().getString(R.string.empty_number));
                }else {
                    // The area number is chosen by matching the label text in tvArea. A label that
                    // matches neither code, such as one the picker never set, gets the
                    // invalid-phone toast and no request is sent.
                    if(tvArea.getText().toString().equals(getResources().getString(R.string.cn_code))){
                        SMSSDK.getVerificationCode(getResources().getString(R.string.cn_area_num), etPhone.getText().toString());
                        showTime();
                    }else if(tvArea.getText().toString().equals(getResources().getString(R.string.us_code))){
                        SMSSDK.getVerificationCode(getResources().getString(R.string.us_area_num), etPhone.getText().toString());
                        showTime();
                    }else {
                        BJToast.show(getActivity(), getResources().getString(R.string.phone_invalid));
                    }
                }
                break;
            case R.id.layout_back_to_login:
                // The switch happens only if no switch happened in the last 1000 ms.
                if(isScrolling == false){
                    ((OnLoginLinstener)listener).setCurrentUI(1);
                    isScrolling = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isScrolling = false;
                        }
                    }, 1000);
                }
                break;
            case R.id.tv_area:
                pvAreaOptions.show();
                hideSoftInput();
                break;
            case R.id.iv_eye:
                int type = etPassword.getInputType();
                // An input type of 144 is the visible state and switches to 129 with the
                // closed-eye image; any other type, including the starting one, switches to 144
                // with the open-eye image.
                if (type == 144) {
                    etPassword.setInputType(129);
                    ivEye.setImageResource(R.mipmap.eyes_close);
                } else {
                    etPassword.setInputType(144);
                    ivEye.setImageResource(R.mipmap.eyes_open);
                }
                break;
            case R.id.btn_commit:
                String area = tvArea.getText().toString();
                String phone = etPhone.getText().toString();
                String idCode = etCode.getText().toString();
                String password = etPassword.getText().toString();
                // The field texts are passed as they are; checking them and reporting the result
                // are left to UserPresenter.
                mUserPresenter.resetPassword(area, phone, idCode, password);
                break;
        }
    }

    @Override
    public void findPasswordSuccess() {
        ((OnLoginLinstener)listener).setCurrentUI(1);
        BJToast.show(getContext(), getResources().getString(R.string.reset_password_success));
    }

    @Override
    public void findPasswordFailed(String message) {
        BJToast.show(getContext(), message);
    }

    private void hideSoftInput() {
        // peekDecorView returns null when the window has no decor view yet; in that case there is
        // no window to hide the keyboard from.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
