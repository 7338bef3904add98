/*
 * Account screen: it shows the user's ID and phone, binds a phone number through a dialog with a
 * code countdown, sends old and new password text from a second dialog, and links or unlinks
 * WeChat through a switch. Every click goes through onClick, which forwards requests to an
 * AuthPresenter. The activity passes itself to that presenter and implements its AuthView
 * callbacks. ShareSDK reports WeChat authorization through the PlatformActionListener methods.
 * Both dialogs are built on first use and reused afterward. The countdown state is shared by
 * sendCode, the runnable made in initViews and onMessage.
 */
package com.zenvavik.app.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.a.a.q;
import com.zenvavik.app.R;
import com.zenvavik.app.bean.User;
import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.common.helper.UserManager;
import com.zenvavik.app.common.ui.BaseActivity;
import com.zenvavik.app.handler.MessageCallback;
import com.zenvavik.app.handler.WeakHandler;
import com.zenvavik.app.main.UserApi;
import com.zenvavik.app.main.bean.AuthInfo;
import com.zenvavik.app.main.c.AuthPresenter;
import com.zenvavik.app.util.AppUtils;
import com.zenvavik.app.widget.AlertDialog;
import com.zenvavik.app.widget.LoadingDialog;
import com.zenvavik.app.widget.SwitchButton;

import java.util.HashMap;

/***
 * 账号安全模块
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, MessageCallback, AuthPresenter.AuthView {
    /**
     * Created on the first showModifyPasswordDialog call and kept afterward. passwordDialogView is
     * built from R.layout.dialog_modify_password, and the dialog's fields are found through its
     * a() result.
     */
    private com.a.a.a_2 passwordDialog;
    private q passwordDialogView;

    /**
     * Built only in showBindPhoneDialog, so it stays null while the current user has a phone. The
     * tv_cancel_bind and tv_bind listeners are attached only to this dialog's views.
     */
    private com.a.a.a_2 bindPhoneDialog;
    private q bindPhoneDialogView;

    private User user;

    /**
     * Number sent to the code button. sendCode sets it to 5, and countdownRunnable lowers it after
     * each message it sends.
     */
    private int countdown = 0;
    /**
     * Dial prefix sent with the phone number; toggleAreaCode switches it between "86" and "1".
     */
    private String areaCode = "86";
    private String phone;
    /**
     * WeChat name saved in onComplete and shown by hideKeyboard once the presenter reports the
     * bind.
     */
    private String nickname = "";
    private TextView codeButton;
    /**
     * Assigned only in onAuthInfo, and only when WeChat is installed.
     */
    private TextView nicknameText;
    private WeakHandler handler;
    private Runnable countdownRunnable;
    private TextView modifyPasswordText;
    private View authLayout;
    private AuthInfo authInfo;
    private SwitchButton authSwitch;
    private TextView phoneText;
    private LoadingDialog loadingDialog;

    private AuthPresenter presenter;

    /**
     * Reads the number from the bind dialog and sends it through changePhone, then disables the
     * tapped button and starts the countdown at once. With an empty number it only shows a toast,
     * and the button stays enabled.
     */
    private void sendCode(View view) {
        EditText et_phone = (EditText) bindPhoneDialogView.a().findViewById(R.id.et_phone);
        phone = et_phone.getText().toString();
        if (AppUtils.isEmpty(phone)) {
            AppUtils.showToast(this, "请输入手机号");
            return;
        }

        presenter.changePhone(areaCode, phone);
        view.setEnabled(false);
        // Trace: the runnable sends 5 and lowers countdown to 4. onMessage sees 5 > 0 and reposts
        // the runnable after 1000 ms, and so on down to 0, about five seconds later, when the
        // button is re-enabled.
        countdown = 5;
        handler.post(countdownRunnable);
    }

    /**
     * Decides by the shown text, not by areaCode. Text containing the R.string.cn string switches
     * to "1" with us_code; any other text switches back to "86" with cn_code.
     */
    private void toggleAreaCode(View view) {
        TextView areaTextView = ((TextView) view);
        if (areaTextView.getText().toString().contains(getResources().getString(R.string.cn))) {
            areaCode = "1";
            areaTextView.setText(getResources().getString(R.string.us_code));
        } else {
            areaCode = "86";
            areaTextView.setText(getResources().getString(R.string.cn_code));
        }
    }

    private void initViews() {
        // The user is read once here. startWechatAuth, showBindPhoneDialog and onUpdated ask
        // UserManager again instead of using this copy.
        user = UserManager.getInstance().getCurrentUser();
        authLayout = findViewById(R.id.layout_auth);

        TextView biuIdText = (TextView) findViewById(R.id.tv_biu_id);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        modifyPasswordText = (TextView) findViewById(R.id.tv_modify_password);

        biuIdText.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        modifyPasswordText.setOnClickListener(this);

        biuIdText.setText(user.getBiuId());
        phoneText.setText(user.getPhone());

        // Every click request goes through the presenter, so it is created before any handler can
        // run. The answer to fetchAuthInfo arrives in onAuthInfo.
        presenter = new AuthPresenter(this);
        presenter.fetchAuthInfo();

        // Built with this activity as its MessageCallback; onMessage reads arg1 from the countdown
        // messages sent through it.
        handler = new WeakHandler(this);

        // Reads countdown when it runs, not when it is created, so each post sends the current
        // value and then lowers it.
        countdownRunnable = new Runnable() {
            @Override public void run() {
                Message message = handler.obtainMessage();
                message.arg1 = countdown;
                handler.sendMessage(message);
                countdown--;
            }
        };

        findViewById(R.id.layout_phone).setOnClickListener(this);
        authSwitch = (SwitchButton) findViewById(R.id.btn_bind_auth);
        authSwitch.setOnClickListener(this);

        // Shown when the WeChat switch is tapped, and dismissed in hideKeyboard or onLogout.
        loadingDialog = new LoadingDialog(this, false);

        updateModifyPasswordText();
    }

    /**
     * Branches on regInfoTrace 3, the same value that makes showModifyPasswordDialog hide the
     * old-password field.
     */
    private void updateModifyPasswordText() {
        if (user.getRegInfoTrace() == 3) {
            modifyPasswordText.setText("");
        } else {
            modifyPasswordText.setText("");
        }
    }

    /**
     * WeChat linking needs a bound phone; without one, only a toast is shown. Otherwise ShareSDK
     * authorizes the Wechat platform and reports back to onComplete, onCancel or onError on this
     * activity.
     */
    private void startWechatAuth() {
        if (AppUtils.isEmpty(UserManager.getInstance().getCurrentUser().getPhone())) {

            AppUtils.showToast(this, "请先绑定手机!");

        } else {
            Platform platform = ShareSDK.getPlatform(this, Wechat.NAME);
            platform.setPlatformActionListener(this);
            platform.SSOSetting(true);
            platform.authorize();
        }
    }


    /**
     * Passes the text of both fields to bindAccount without checks. When regInfoTrace is 3 the old
     * field is hidden, but its text is still read.
     */
    private void submitPasswordChange() {
        EditText et_old = (EditText) passwordDialogView.a().findViewById(R.id.et_old);
        EditText et_new = (EditText) passwordDialogView.a().findViewById(R.id.et_new);
        String oldPwd = et_old.getText().toString();
        String pwd = et_new.getText().toString();

        presenter.bindAccount(oldPwd, pwd);
    }


    private void showModifyPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialogView = new q(R.layout.dialog_modify_password);
            passwordDialog = com.a.a.a_2.a(this).a(passwordDialogView).b(Gravity.CENTER)
                    .a(0, 0, 0, 0).a(true).a(R.drawable.white_corner_bg).a();
        }

        // For regInfoTrace 3 the old field is hidden and the title replaced. Nothing undoes this
        // later, because the same view is reused on every show.
        if (user.getRegInfoTrace() == 3) {
            View label = passwordDialogView.a().findViewById(R.id.et_old);
            label.setVisibility(View.GONE);
            TextView textView = (TextView) passwordDialogView.a().findViewById(R.id.tv_title);
            textView.setText("");
        }

        passwordDialogView.a().findViewById(R.id.tv_cancel).setOnClickListener(this);
        passwordDialogView.a().findViewById(R.id.tv_ok).setOnClickListener(this);
        passwordDialog.a();
    }

    private void showBindPhoneDialog() {
        // Does nothing when the current user already has a phone, so this dialog serves only a
        // first binding.
        if (AppUtils.isEmpty(UserManager.getInstance().getCurrentUser().getPhone())) {
            if (bindPhoneDialog == null) {
                bindPhoneDialogView = new q(R.layout.dialog_bind_phone);
                bindPhoneDialog = com.a.a.a_2.a(this).a(bindPhoneDialogView).b(Gravity.CENTER)
                        .a(0, 0, 0, 0).a(false).a(R.drawable.white_corner_bg).a();
            }
            bindPhoneDialogView.a().findViewById(R.id.tv_area).setOnClickListener(this);
            bindPhoneDialogView.a().findViewById(R.id.tv_cancel_bind).setOnClickListener(this);
            bindPhoneDialogView.a().findViewById(R.id.tv_bind).setOnClickListener(this);
            // codeButton is set here. onMessage and sendCode depend on it, and the get-code view
            // is reachable only after this line runs.
            codeButton = (TextView) bindPhoneDialogView.a().findViewById(R.id.tv_get_code);
            codeButton.setOnClickListener(this);

            bindPhoneDialog.a();
        }
    }

    /**
     * Shows the remaining count from arg1. Above zero, it schedules the runnable again in one
     * second; at zero, it re-enables the button and resets its text, which ends the loop.
     */
    @Override public void onMessage(Message msg) {
        String text = "" + msg.arg1 + ")";
        codeButton.setText(text);
        if (msg.arg1 > 0) {
            handler.postDelayed(countdownRunnable, 1000);
        } else {
            codeButton.setEnabled(true);
            codeButton.setText("");
        }
    }

    /**
     * Without WeChat installed, the section is hidden and authInfo is not stored. Otherwise, the
     * switch is checked exactly when authInfo is non-null, and the nickname is filled from it.
     */
    @Override public void onAuthInfo(AuthInfo authInfo) {
        if (!AppUtils.isWeChatInstalled(this)) {
            authLayout.setVisibility(View.GONE);
        } else {
            this.authInfo = authInfo;
            authLayout.setVisibility(View.VISIBLE);
            nicknameText = (TextView) findViewById(R.id.tv_auth_nickname);

            if (authInfo == null) {
                authSwitch.setChecked(false);
            } else {
                nicknameText.setText(authInfo.getTpNickname());
                authSwitch.setChecked(true);
            }
        }
    }

    @Override public void onRequestFailed(String msg) {
        AppUtils.showToast(this, msg);
    }

    /**
     * Reads the phone from UserManager again, not from the cached user.
     */
    @Override public void onUpdated() {
        AppUtils.showToast(this, "绑定手机成功");
        phoneText.setText(UserManager.getInstance().getCurrentUser().getPhone());
    }

    @Override public void onUpdateFailed(String msg) {
        AppUtils.showToast(this, msg);
    }

    @Override public void onBound() {
        AppUtils.showToast(this, "验证码已发送");
    }

    @Override public void onBindFailed(String msg) {
        authLayout.setVisibility(View.GONE);
    }

    @Override public void onThirdPartyFailed(String msg) {
        authSwitch.setChecked(true);
        AppUtils.showToast(this, msg);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override protected String getTitleText() {
        return "";
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modify_password:
                showModifyPasswordDialog();
                break;
            case R.id.layout_phone:
                showBindPhoneDialog();
                break;
            case R.id.tv_area:
                toggleAreaCode(v);
                break;
            case R.id.tv_get_code:
                sendCode(v);
                break;
            case R.id.tv_ok:
                submitPasswordChange();
                break;
            case R.id.tv_cancel_bind:
                bindPhoneDialog.c();
                break;
            // Sends the phone saved by sendCode, the current areaCode and the typed code through
            // updatePassword.
            case R.id.tv_bind:
                EditText code = (EditText) bindPhoneDialogView.a().findViewById(R.id.et_code);
                presenter.updatePassword(areaCode, phone, code.getText().toString());
                break;

            // Shows the loading dialog, then decides by the switch's state when the click arrives:
            // unchecked calls presenter.logout, and checked starts WeChat authorization.
            case R.id.btn_bind_auth:
                loadingDialog.show();

                if (!((SwitchButton) v).isChecked()) {
                    Log.e(className, authSwitch.isChecked() + "");
                    presenter.logout();
                } else {
                    Log.e(className, authSwitch.isChecked() + "");
                    startWechatAuth();
                }
                break;
            case R.id.tv_cancel:
                passwordDialog.c();
                break;

            default:
                break;
        }
    }

    /////////////////////////////// 微信授权登录 start/////////////////////////////

    @Override public void onCancel(Platform platform, int action) {
        // A cancelled or failed authorization leaves the switch unchecked.
        authSwitch.setChecked(false);
    }

    /**
     * Reads the WeChat user id, name and avatar from the platform's stored data and passes them
     * with the constant 997 to bindThirdParty. The name is kept in nickname so hideKeyboard can
     * show it later.
     */
    @Override public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

        String uid = platform.getDb().getUserId();
        nickname = platform.getDb().getUserName();
        String avatarUrl = platform.getDb().getUserIcon();
        presenter.bindThirdParty(997, uid, nickname, avatarUrl);
    }

    @Override public void onError(Platform platform, int action, Throwable t) {
        authSwitch.setChecked(false);
    }

    /**
     * Presenter callback for a finished WeChat bind: it closes the loading dialog and shows the
     * nickname stored in onComplete.
     */
    @Override public void hideKeyboard() {
        loadingDialog.dismiss();
        nicknameText.setText(nickname);
        AppUtils.showToast(AccountActivity.this, "成功绑定微信");
    }

    /**
     * Logs out through UserApi and ignores the result. It then shows a dialog that cannot be
     * cancelled: the positive button opens LoginActivity with action 1, which selects its login
     * page, and the negative button only closes this screen.
     */
    @Override public void onAccountChanged() {
        new UserApi(this).logout(new ResultCallback<Object>() {
            @Override public void onSuccess(Object result) {
            }

            @Override public void onFailure(String error) {
            }
        });

        new AlertDialog(this).builder()
                .setTitle("")
                .setMsg("")
                .setPositiveButton("", new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Intent intent = new Intent(AccountActivity.this, LoginActivity.class);
                        intent.putExtra("action", 1);
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("", new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        }).setCancelable(false).show();
        // Also calls c() on passwordDialog, as the tv_cancel case does.
        passwordDialog.c();
    }

    @Override public void onAccountFailed() {
        AppUtils.showToast(this, "验证码发送失败");
    }

    /**
     * Unlink finished: closes the loading dialog, clears the nickname and unchecks the switch.
     */
    @Override public void onLogout() {
        loadingDialog.dismiss();
        nicknameText.setText("");
        authSwitch.setChecked(false);
        AppUtils.showToast(AccountActivity.this, "微信账号已解绑");
    }

    /////////////////////////////// 微信授权登录 end/////////////////////////////
}
