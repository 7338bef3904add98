/*
 * Hosts one of several account-editing forms, chosen by the integer extra under ACCOUNT_KEY:
 * editing the Biu ID, binding or changing a phone number, changing the password, or a first-quit
 * flow that sets a password (and optionally a new Biu ID) before logging out. showLayout reveals
 * only the section for that code. onClick validates input and hands it to two UserPresenter
 * instances, whose results come back through the interface callbacks below. A Handler/Runnable
 * pair drives a countdown on the get-code button. Successful edits either return TO_ACCOUNT with a
 * UserInfoUpdate event, or, in the first-quit flow, reset the database helper and go back to
 * login.
 */
package com.zenvavik.app.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.BJDatabaseHelper;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.event.FinishAllEvent;
import com.zenvavik.app.event.UserInfoUpdate;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.UserPresenter;
import com.zenvavik.app.user.interfaces.ISettingEditView;
import com.zenvavik.app.user.interfaces.IVerifyPhoneView;
import com.zenvavik.lib.utils.BJPreferenceHelper;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.widget.AlertDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class SettingEditActivity extends BJBaseActivity implements ISettingEditView, IVerifyPhoneView, View.OnClickListener {

    private EditText etBujionghao;
    private EditText etNumber;
    private EditText etPhoneCode;
    private UserPresenter mPresenter;
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmCode;
    private User user;
    /**
     * Selects the form to show; it is read from the launching intent and compared with the
     * EDIT_CODE_* and FIRST_QUIT values, defaulting to 1 (Biu ID) when the extra is absent.
     */
    private int accountCode;
    private View vBjHao;
    private View vNumber;
    private View vEditCode;
    private OptionsPickerView optionPick;
    private TextView tvCountry;
    /**
     * Choices for the country picker; the order (cn first, us second) is what onOptionsSelect maps
     * options1 back to.
     */
    private ArrayList<String> country_select = new ArrayList<>();
    private UserPresenter mUserPresenter;
    /**
     * Starts as the launching intent and is passed back with setResult; the first-quit logout
     * paths overwrite it with the login intent.
     */
    private Intent intent;
    public static final int EDIT_CODE_BJHAO = 1;
    public static final int EDIT_CODE_PHONE = 2;
    public static final int EDIT_CODE_PSW = 3;
    public static final int IS_CHANGE_CODE = 4;
    public static final int TO_ACCOUNT = 5;
    public static final int FIRST_QUIT = 6;
    public static final String ACCOUNT_KEY = "account_code";
    /**
     * Countdown length in seconds for the get-code button.
     */
    public static final int GET_CODE_TIME = 30;
    /**
     * Remaining countdown value; the runnable sends it as arg1 and then decrements it.
     */
    private int get_code_time;
    private Handler mHandler;
    private Runnable mTimeRunnable;
    private Button btnGetCode;
    private TextView tvSuggest;
    private TextView tvAction1;
    private TextView tvBackTitle;
    private EditText etBiuId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSMSSDKHandler();
        intent = getIntent();
        accountCode = intent.getIntExtra(ACCOUNT_KEY, 1);
        init();
    }

    private void init() {

        View vSettingEdit = findViewById(R.id.layout_setting_edit);
        // Two presenters share this activity: this one serves the Biu ID and password edits, and
        // mPresenter below serves phone binding.
        mUserPresenter = new UserPresenter((ISettingEditView) this);
        user = UserManager.getInstance().getUser();
        mPresenter = new UserPresenter((IVerifyPhoneView) SettingEditActivity.this);
        etPhoneCode = (EditText) findViewById(R.id.et_phone_code);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        Button btnFinish = (Button) findViewById(R.id.btn_finish);
        tvBackTitle = (TextView) mToolbar.findViewById(R.id.tv_back_title);

        ImageView ivClear = (ImageView) findViewById(R.id.iv_clear);
        etBujionghao = (EditText) findViewById(R.id.et_bujionghao);
        etNumber = (EditText) findViewById(R.id.et_number);
        etBiuId = (EditText) findViewById(R.id.et_biu_id);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etConfirmCode = (EditText) findViewById(R.id.et_confirm_new_password);
        vBjHao = findViewById(R.id.layout_bujionghao);
        vNumber = findViewById(R.id.layout_change_number);
        vEditCode = findViewById(R.id.layout_edit_password);
        tvSuggest = ((TextView) findViewById(R.id.tv_suggest));


        tvCountry = (TextView) findViewById(R.id.tv_country);
        // The default country is the US code, so the US area number is used until the picker
        // changes it.
        tvCountry.setText(R.string.us_code);
        tvAction1 = (TextView) findViewById(R.id.tv_action1);
        Button btnSaveChange = (Button) findViewById(R.id.btn_save_change);
        country_select.add(getResources().getString(R.string.cn_code));
        country_select.add(getResources().getString(R.string.us_code));
        optionPick = new OptionsPickerView(SettingEditActivity.this);
        optionPick.setPicker(country_select);
        optionPick.setCyclic(false);
        optionPick.setCancelable(true);
        optionPick.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes country_select directly; only the first picker column is used.
                String str = country_select.get(options1);
                tvCountry.setText(str);
            }
        });
        vSettingEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                // Returning false lets the touch continue to child views after the keyboard is
                // hidden.
                return false;
            }
        });
        tvAction1.setOnClickListener(this);
        tvCountry.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        btnSaveChange.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        // showLayout must run after all views are bound, and settingHandle creates the mHandler
        // that showTime relies on.
        showLayout();
        settingHandle();
    }

    /**
     * Builds the countdown loop: the runnable sends the current value and decrements it, and the
     * handler displays that value and reposts the runnable one second later while it is above
     * zero. Starting from 30, the button shows 30, 29, … 0; the message carrying 0 re-enables the
     * button and restores its label, about 30 seconds in all.
     */
    private void settingHandle() {
        mTimeRunnable = new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                msg.arg1 = get_code_time;
                mHandler.sendMessage(msg);
                get_code_time--;
            }
        };
        // The no-argument Handler binds to the looper of the thread running init, which is the
        // main thread here, so it may update btnGetCode.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String s = "再次获取验证码(";
                s = s + msg.arg1 + ")";
                btnGetCode.setText(s);
                if (msg.arg1 > 0) {
                    mHandler.postDelayed(mTimeRunnable, 1000);
                }else {
                    btnGetCode.setEnabled(true);
                    btnGetCode.setText("获取验证码");
                }
            }
        };
    }

    /**
     * Called from the root layout's touch listener and when the country picker opens.
     */
    private void hideSoftInput() {
        // decorview是window的最顶层view，用它的token隐藏输入法
        View view = getWindow().peekDecorView();
        if (view != null) {
            // 获得输入法管理对象
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // 强制隐藏输入法
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The whole string must be 6 to 20 ASCII letters or digits: "abc123" passes, while "abc12"
     * (five characters) and "abc_123" (underscore) fail.
     */
    private static boolean checkCode(String Code) {
        String check = "[a-zA-Z0-9]{6,20}";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(Code);
        boolean isMatched = matcher.matches();
        return isMatched;
    }

    /**
     * Shows only the section matching accountCode and sets the titles; the literals 1, 2, 3 and 6
     * equal EDIT_CODE_BJHAO, EDIT_CODE_PHONE, EDIT_CODE_PSW and FIRST_QUIT.
     */
    private void showLayout() {
        if (accountCode == 1) {
            etBujionghao.setText(user.getBiuId());
            vBjHao.setVisibility(View.VISIBLE);
            tvAction1.setText(R.string.save);
            tvTitle.setText(R.string.py_bujionghao);
            tvBackTitle.setText(R.string.goup_manager);
        }else if (accountCode == 2) {
            vNumber.setVisibility(View.VISIBLE);
            // A user with no phone yet gets the bind title, otherwise the change-number title;
            // both use the same form.
            tvTitle.setText((user.getPhone() == null) ? R.string.bind_phone : R.string.alter_number);
            tvBackTitle.setText(R.string.goup_manager);
        }else if (accountCode == 3) {
            initChangePassword();
        }else if (accountCode == 6) {
            vEditCode.setVisibility(View.VISIBLE);
            tvSuggest.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.first_quit);
            tvBackTitle.setText(R.string.set);
            // The current password comes from preferences file "bj" keyed by the Biu ID (empty if
            // absent), and the old-password field is hidden, so modifyPassword receives the stored
            // value without user input.
            String oldPassword = BJPreferenceHelper.readString(
                    this, "bj", user.getBiuId(), "");
            etOldPassword.setText(oldPassword);
            etOldPassword.setVisibility(View.GONE);
            // The Biu ID field is prefilled so the save handler can detect whether the user
            // changed it.
            etBiuId.setVisibility(View.VISIBLE);
            etBiuId.setText(user.getBiuId());
        }
    }

    private void initChangePassword() {
        vEditCode.setVisibility(View.VISIBLE);
        tvTitle.setText((user.getAutoGenFlag() || user.getRegInfoTrace() != 4) ? R.string.set_code : R.string.alter_code);
        tvBackTitle.setText(R.string.goup_manager);
        if (user.getAutoGenFlag()
                || user.getRegInfoTrace() != 4) {
            String oldPassword = BJPreferenceHelper.readString(
                    this, "bj", user.getBiuId(), "");
            etOldPassword.setVisibility(View.GONE);
            etOldPassword.setText(oldPassword);
            findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown step so the runnable does not touch the button after the
        // activity is gone.
        mHandler.removeCallbacks(mTimeRunnable);
        SMSSDK.unregisterAllEventHandler();
    }

    /**
     * Disables the button and starts the countdown; it also stores the send time, in seconds,
     * under code_time in the bjapp preferences. It runs as soon as the SMSSDK request is issued.
     */
    private void showTime(){
        get_code_time = GET_CODE_TIME;
        if (get_code_time > 0){
            btnGetCode.setEnabled(false);
            mHandler.post(mTimeRunnable);
        }
        BJPreferenceHelper.write(SettingEditActivity.this, "bjapp", "code_time", System.currentTimeMillis()/1000);
        BJToast.show(SettingEditActivity.this, R.string.send_code);
    }


    //短信会话句柄
    private void setSMSSDKHandler() {
        new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // 请求成功
                } else {
                    ((Throwable) data).printStackTrace();
                }
            }
        };
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_setting_edit;
    }

    @Override
    protected int setTitle() {
        return R.string.py_bujionghao;
    }

    @Override
    public void changeSuccess() {
        // First-quit logout: resets the database helper, opens login, turns off isAuto in the bj
        // preferences, then posts FinishAllEvent.
        if(accountCode == FIRST_QUIT) {
            BJDatabaseHelper.getHelper(this).resetHelper();
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            BJPreferenceHelper.write(this,
                    "bj",
                    "isAuto", false);
            EventBus.getDefault().post(new FinishAllEvent());
        }else {
            BJToast.show(this, getResources().getString(R.string.change_phone_success));
            // Other codes return TO_ACCOUNT with the current intent and close.
            setResult(TO_ACCOUNT, intent);
            finish();
        }
    }

    @Override
    public void changeFailed(String msg) {
        BJToast.show(this, msg);
    }

    @Override
    public void setBiuIdSuccess() {
        // In the first-quit flow the Biu ID change is sent together with modifyPassword, whose
        // callback decides what happens next, so this one only acts for the plain Biu ID edit.
        if (accountCode != FIRST_QUIT) {
            BJToast.show(this, getResources().getString(R.string.update_success));
            dataChange();
        }
    }

    @Override
    public void setBiuIdFaild(String s) {
        BJToast.show(this, getResources().getString(R.string.update_faild));
    }

    @Override
    public void changeCodeSuccess() {
        // A first-quit password set leads to the phone-binding prompt instead of finishing; other
        // flows report success, return TO_ACCOUNT and close.
        if (accountCode == FIRST_QUIT) {
            showBindPhoneDialog();
        }else {
            BJToast.show(this, getResources().getString(R.string.change_code_success));
            dataChange();
            clearChangePasswordUI();
        }
    }

    /**
     * The dialog cannot be dismissed without a choice. Binding swaps the password section for the
     * phone section on this same screen; accountCode stays FIRST_QUIT, so changeSuccess still
     * takes its logout branch. Declining logs out the same way directly.
     */
    private void showBindPhoneDialog() {
        new AlertDialog(this).builder()
                .setTitle(getResources().getString(R.string.bind_phone))
                .setMsg(getResources().getString(R.string.no_bind_phone))
                .setPositiveButton(getResources().getString(R.string.right_bind), v -> {
                    vEditCode.setVisibility(View.GONE);
                    vNumber.setVisibility(View.VISIBLE);
                    tvTitle.setText(R.string.bind_phone);
                    tvBackTitle.setText(R.string.first_quit);
                }).setNegativeButton(getResources().getString(R.string.not_bind), v -> {
                    BJDatabaseHelper.getHelper(SettingEditActivity.this).resetHelper();
                    intent = new Intent(SettingEditActivity.this, LoginActivity.class);
                    startActivity(intent);
                    BJPreferenceHelper.write(SettingEditActivity.this,
                            "bj",
                            "isAuto", false);
                    EventBus.getDefault().post(new FinishAllEvent());
                }).setCancelable(false).show();
    }

    private void clearChangePasswordUI() {
        etOldPassword.setText("");
        etNewPassword.setText("");
        etConfirmCode.setText("");
    }

    @Override
    public void changeCodeFailed() {
        BJToast.show(this, getResources().getString(R.string.change_code_failed));
    }

    /**
     * Shared exit after an edit: returns TO_ACCOUNT to the caller and posts UserInfoUpdate, so
     * subscribers such as UserFragment reload the user, then closes.
     */
    private void dataChange() {
        setResult(TO_ACCOUNT, intent);
        EventBus.getDefault().post(new UserInfoUpdate());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                etBujionghao.setText("");
                break;
            case R.id.tv_country:
                optionPick.show();
                hideSoftInput();
                break;
            case R.id.btn_get_code:
                // An empty number is rejected before any request. Otherwise the picker text
                // selects the area number, and text matching neither code is refused.
                if (etNumber.getText().toString().equals("")){
                    BJToast.show(SettingEditActivity.this, getResources().getString(R.string.empty_number));
                }else {
                    if (tvCountry.getText().toString().equals(getResources().getString(R.string.cn_code))) {
                        SMSSDK.getVerificationCode(getResources().getString(R.string.cn_area_num), etNumber.getText().toString());
                        showTime();
                    } else if (tvCountry.getText().toString().equals(getResources().getString(R.string.us_code))) {
                        SMSSDK.getVerificationCode(getResources().getString(R.string.us_area_num), etNumber.getText().toString());
                        showTime();
                    } else {
                        BJToast.show(SettingEditActivity.this, getResources().getString(R.string.phone_invalid));
                    }
                }
                break;
            case R.id.btn_finish:
                //绑定电话号码
                if (etPhoneCode.getText().toString().equals("")) {
                    BJToast.show(SettingEditActivity.this,getResources().getString(R.string.check_code_null));
                }else {
                    // Any country text other than the cn code binds with the US area number,
                    // unlike the get-code branch, which rejects unknown text.
                    if (tvCountry.getText().toString().equals(getResources().getString(R.string.cn_code))) {
                        mPresenter.bindPhone(getResources().getString(R.string.cn_area_num), etNumber.getText().toString(), etPhoneCode.getText().toString());
                    }else {
                        mPresenter.bindPhone(getResources().getString(R.string.us_area_num), etNumber.getText().toString(), etPhoneCode.getText().toString());
                    }
                }

                break;
            case R.id.btn_save_change:
                // The new password must pass checkCode and equal the confirmation before any
                // request is sent.
                Boolean isCorrect = checkCode(etNewPassword.getText().toString());
                if (isCorrect) {
                    if (etNewPassword.getText().toString().equals(etConfirmCode.getText().toString())) {
                        if (accountCode == FIRST_QUIT) {
                            // The Biu ID is updated only when it was edited; the password change
                            // is sent either way.
                            if (!etBiuId.getText().toString().equals(user.getBiuId())) {
                                mUserPresenter.modifyBiuId(etBiuId.getText().toString());
                            }
                            mUserPresenter.modifyPassword(etOldPassword.getText().toString(), etNewPassword.getText().toString());
                        } else {
                            mUserPresenter.modifyPassword(etOldPassword.getText().toString(), etNewPassword.getText().toString());
                        }
                    } else {
                        BJToast.show(this, getResources().getString(R.string.input_password_check_error));
                    }
                } else {
                    BJToast.show(this, getResources().getString(R.string.code_regular));
                }
                break;
            case R.id.tv_action1:
                // An unchanged ID is refused first, then an empty one; only a different, non-empty
                // ID reaches the presenter.
                if (user.getBiuId().equals(etBujionghao.getText().toString())) {
                    BJToast.show(this, R.string.new_bujionghao);
                    break;
                }
                if (etBujionghao.getText().toString().equals("")) {
                    BJToast.show(SettingEditActivity.this,getResources().getString(R.string.empty_bujionghao));
                } else {
                    mUserPresenter.modifyBiuId(etBujionghao.getText().toString());
                }
                break;
            default:
                break;
        }
    }
}
