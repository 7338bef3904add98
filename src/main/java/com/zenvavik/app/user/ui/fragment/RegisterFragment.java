/*
 * Drives a phone registration screen. The user picks an area code from a picker, types a phone
 * number, SMS code and password, asks SMSSDK to text a code, then submits through a presenter. A
 * get-code request starts a countdown: mTimeRunnable posts the current lastTime to mHandler, and
 * the handler relabels btnGetCode and reposts the runnable each second until the value reaches
 * zero. Two UserPresenter instances split the work. The one bound as the register view receives
 * registerSuccess or registerFailed. On success the other, bound as the user view, logs in with
 * the same phone and password and ends in loginSuccess, which opens MainActivity.
 */
package com.zenvavik.app.user.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseFragment;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.user.UserPresenter;
import com.zenvavik.app.user.interfaces.IRegisterView;
import com.zenvavik.app.user.interfaces.IUserView;
import com.zenvavik.app.user.interfaces.OnLoginLinstener;
import com.zenvavik.app.user.ui.activity.BJAboutActivity;
import com.zenvavik.lib.interfaces.BJOnTouchAnim;
import com.zenvavik.lib.utils.BJPreferenceHelper;
import com.zenvavik.lib.utils.BJToast;
import com.litesuits.android.log.Log;

import java.util.ArrayList;

public class RegisterFragment extends BJBaseFragment implements View.OnClickListener, IRegisterView, IUserView {
    // 获取验证码请求间隔
    private static int GET_CODE_TIME_LIMIT = 10;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private OptionsPickerView pvAreaOptions;
    private ArrayList<String> areaOptionItems = new ArrayList<>();
    private TextView tvArea;
    private Handler mHandler;
    private EventHandler mEventHandler;
    private Button btnGetCode;

    /**
     * Remaining countdown value; mTimeRunnable reads and decrements it, and showCD resets it to
     * GET_CODE_TIME_LIMIT.
     */
    private int lastTime;

    /**
     * Bound as the IUserView, so its login results arrive in loginSuccess and loginFailed.
     */
    private UserPresenter mPresenter;
    /**
     * Bound as the IRegisterView, so registration results arrive in registerSuccess and
     * registerFailed.
     */
    private UserPresenter mUserPresenter;

    /**
     * Set for one second after a back-to-login tap, so repeated taps within that second are
     * ignored.
     */
    private boolean isScrolling = false;

    private Runnable mTimeRunnable;

    @Override
    protected int setLayout() {
        return R.layout.fragment_register;
    }

    @Override
    protected void init() {
        View layoutBack = mRootview.findViewById(R.id.layout_back_to_login);
        layoutBack.setOnClickListener(this);
        setSMSSDKHandler();
        // The casts pick which view interface each presenter is built with, since this fragment
        // implements both.
        mUserPresenter = new UserPresenter((IRegisterView) this);
        mPresenter = new UserPresenter((IUserView) this);

        // 获取验证码
        btnGetCode = (Button) mRootview.findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        // Sends the current lastTime to the handler before decrementing it, so with a limit of 10
        // the button shows 10, 9 and so on down to 0.
        mTimeRunnable = new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                msg.arg1 = lastTime;
                mHandler.sendMessage(msg);
                lastTime--;
            }
        };
        // Built with no Looper argument, so it binds to the thread running init and label updates
        // happen there. While arg1 is positive it reposts the runnable one second later; otherwise
        // it re-enables the button and restores its plain label, which ends the chain.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String s = "再次获取验证码(" + msg.arg1 +")";
                btnGetCode.setText(s);
                if (msg.arg1 > 0) {
                    mHandler.postDelayed(mTimeRunnable, 1000);
                } else {
                    btnGetCode.setEnabled(true);
                    btnGetCode.setText("获取验证码");
                }
            }
        };
        // Starts a countdown only if lastTime is already positive when the view is built.
        canGetCode();

        areaOptionItems.add(getResources().getString(R.string.us_code));
        areaOptionItems.add(getResources().getString(R.string.cn_code));
        pvAreaOptions = new OptionsPickerView(getContext());
        // One-level picker: options1 indexes areaOptionItems, so index 0 is the us_code entry and
        // index 1 the cn_code entry, in the order they were added above.
        pvAreaOptions.setPicker(areaOptionItems);
        pvAreaOptions.setCyclic(false);
        pvAreaOptions.setCancelable(true);
        pvAreaOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                tvArea.setText(areaOptionItems.get(options1));
            }
        });
        // tvArea is assigned after the picker listener is set; the listener only reads it when an
        // option is chosen.
        tvArea = (TextView) mRootview.findViewById(R.id.tv_area);
        tvArea.setOnClickListener(this);
        // 再看看协议
        TextView tvToProtocol = (TextView) mRootview.findViewById(R.id.tv_to_protocol);
        tvToProtocol.setOnClickListener(this);

        etPhone = (EditText) mRootview.findViewById(R.id.et_phone);
        etCode = (EditText) mRootview.findViewById(R.id.et_code);
        etPassword = (EditText) mRootview.findViewById(R.id.et_password);
        Button btnRegister = (Button) mRootview.findViewById(R.id.btn_register);
        btnRegister.setOnTouchListener(new BJOnTouchAnim());
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String area = tvArea.getText().toString();
                String phone = etPhone.getText().toString();
                String idCode = etCode.getText().toString();
                String password = etPassword.getText().toString();
                // The password text is passed for both of the last two arguments.
                mUserPresenter.register(area, phone, idCode, password, password);
            }
        });
        // Any touch on the root hides the keyboard; returning false leaves the touch unconsumed.
        mRootview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
    }

    private void hideSoftInput() {
        // peekDecorView returns null when the window's decor view is not created yet, and then
        // there is no window token to hide the keyboard from.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void canGetCode() {
        if (lastTime > 0) {
            showCD();
        }
    }

    /**
     * Always resets to the full limit, disables the button and posts the first tick at once. It
     * also stores the send time in whole seconds under "bjapp"/"code_time" and shows the sent
     * toast.
     */
    private void showCD() {
        lastTime = GET_CODE_TIME_LIMIT;
        if (lastTime > 0) {
            btnGetCode.setEnabled(false);
            mHandler.post(mTimeRunnable);
        }
        BJPreferenceHelper.write(getActivity(), "bjapp", "code_time", System.currentTimeMillis()/1000);
        BJToast.show(getActivity(), R.string.send_code);
    }

    /**
     * Returns the seconds since the stored send time when that gap is at most GET_CODE_TIME_LIMIT,
     * else 0. A stored 1000 with now 1004 gives 4; with now 1020 it gives 0. With nothing stored,
     * the default of 0 makes the gap large, so the result is 0.
     */
    private long getCodeLastTime() {
        long lastCodeTime = BJPreferenceHelper.readLong(getContext(), "bjapp", "code_time", 0);
        long curTime = System.currentTimeMillis()/1000;
        Log.e("time", "cur=" + curTime  +"lasttime=" + lastCodeTime);
        return (curTime - lastCodeTime) <= GET_CODE_TIME_LIMIT ? curTime - lastCodeTime : 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code: {
                // The area is chosen by comparing tvArea's displayed text with the cn_code and
                // us_code strings, so the label must equal a picker entry exactly; any other text
                // gives the phone_invalid toast.
                if (etPhone.getText().toString().equals("")) {
                    BJToast.show(getActivity(), getResources().getString(R.string.empty_number));
                } else if (tvArea.getText().toString().equals(getResources().getString(R.string.cn_code))) {
                    // The countdown starts right after the request is handed to SMSSDK, without
                    // waiting for its result.
                    SMSSDK.getVerificationCode(getResources().getString(R.string.cn_area_num), etPhone.getText().toString());
                    showCD();
                } else if (tvArea.getText().toString().equals(getResources().getString(R.string.us_code))) {
                    SMSSDK.getVerificationCode(getResources().getString(R.string.us_area_num), etPhone.getText().toString());
                    showCD();
                } else {
                    BJToast.show(getActivity(), getResources().getString(R.string.phone_invalid));
                }
                break;
            }
            case R.id.layout_back_to_login: {
                // Switches the UI once, then ignores taps until the posted runnable clears
                // isScrolling a second later.
                if (!isScrolling) {
                    ((OnLoginLinstener) listener).setCurrentUI(1);
                    isScrolling = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isScrolling = false;
                        }
                    }, 1000);
                }
                break;
            }
            case R.id.tv_area: {
                pvAreaOptions.show();
                hideLoading();
                break;
            }
            case R.id.tv_to_protocol: {
                Intent about = new Intent(getActivity(), BJAboutActivity.class);
                // Tells the about screen it was opened from registration through the "register"
                // extra set to 1.
                about.putExtra("register", 1);
                startActivity(about);
                break;
            }
        }
    }

    private void setSMSSDKHandler() {
        mEventHandler = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {
                // On any result other than RESULT_COMPLETE, data is cast to Throwable and its
                // trace printed; completed results are ignored.
                if (result != SMSSDK.RESULT_COMPLETE) {
                    ((Throwable)data).printStackTrace();
                }
            }
        };
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void registerSuccess() {
        // Logs in with the phone and password just registered; the result arrives in loginSuccess
        // or loginFailed.
        mPresenter.login(etPhone.getText().toString(), etPassword.getText().toString(), false);
    }

    @Override
    public void registerFailed(String error) {
        BJToast.show(getContext(), error);
    }

    @Override
    public void loginSuccess() {
        BJToast.show(getContext(), getResources().getString(R.string.login_success));
        // 成功的话就要进入主页面
        Intent main = new Intent(getContext(), MainActivity.class);
        startActivity(main);
        // finishActivity is called through listener only when one is attached, after MainActivity
        // has been started.
        if (listener != null) {
            ((OnLoginLinstener) listener).finishActivity();
        }
    }

    @Override
    public void loginFailed(String msg) {

    }

    @Override
    public void loginVerifyFailed() {

    }

    @Override
    public void autoRegisterSuccess() {

    }
}
