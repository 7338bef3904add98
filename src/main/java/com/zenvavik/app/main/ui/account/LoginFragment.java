/*
 * Builds a login screen with two routes: phone and password through BindPresenter.bindPhone, or
 * QQ/WeChat authorization through ShareSDK, whose onComplete hands the platform's user id, name
 * and icon to bindEmail. Each request shows mLoadingDialog, and it is dismissed in onBindSuccess,
 * onError2, onCancel or onError. The two focus listeners share mInputFocused, so the logo
 * animation runs once while either field is focused. Register and find-password clicks go to the
 * TabSelectedListener, which must be set through setNavigator before those clicks.
 */
package com.zenvavik.app.main.ui.account;

import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zenvavik.app.R;
import com.zenvavik.app.common.ui.BaseFragment;
import com.zenvavik.app.main.b.TabSelectedListener;
import com.zenvavik.app.main.c.BindPresenter;
import com.zenvavik.app.util.AppUtils;

import java.util.HashMap;

public class LoginFragment extends BaseFragment implements View.OnClickListener, PlatformActionListener, BindPresenter.BindView {

    private EditText mEtUserId;
    private EditText mEtPassword;
    private BindPresenter mPresenter;

    private TabSelectedListener mNavigator;

    private ImageView mLogoImage;
    private Platform mPlatform;

    /**
     * True while either input field holds focus; shared by both focus listeners so that moving
     * between the fields does not hide or show the logo again.
     */
    private boolean mInputFocused = false;
    private View mInputLayout;

    public void setNavigator(TabSelectedListener navigator) {
        mNavigator = navigator;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initViews() {
        mEtUserId = (EditText) rootView.findViewById(R.id.et_user_id);
        mEtPassword = (EditText) rootView.findViewById(R.id.et_password);
        TextView mTvRegister = (TextView) rootView.findViewById(R.id.tv_register);
        TextView mTvFindPassword = (TextView) rootView.findViewById(R.id.tv_find_password);
        mLogoImage = (ImageView) rootView.findViewById(R.id.iv_logo);

        TextView wechat = (TextView) rootView.findViewById(R.id.tv_wechat);

        // The WeChat entry is removed from the layout when the app is absent, so it cannot be
        // clicked even though its listener is set below.
        if (!AppUtils.isWeChatInstalled(getContext())) {
            wechat.setVisibility(View.GONE);
        }

        mPresenter = new BindPresenter(this);

        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
        wechat.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvFindPassword.setOnClickListener(this);
        rootView.findViewById(R.id.tv_qq).setOnClickListener(this);

        mInputLayout = rootView.findViewById(R.id.layout_input);

        // The password row is forced visible whatever the layout's default is.
        rootView.findViewById(R.id.layout_password).setVisibility(View.VISIBLE);

        // The logo is hidden while either input field has focus
        mEtUserId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Already focused through the other field, so the logo is already hidden and
                    // the icon state is unchanged; returning early skips the animation.
                    if (mInputFocused) {
                        return;
                    }
                    AppUtils.hideView(mLogoImage);
                    AppUtils.slideInFromView(mInputLayout, mLogoImage);
                    mInputFocused = true;
                } else {
                    // When focus passes straight to the other field, that field reports
                    // isFocused(), so the logo stays hidden and the keyboard stays open.
                    if (!mEtPassword.isFocused()) {
                        AppUtils.showView(mLogoImage);
                        AppUtils.showView(mInputLayout);
                        mInputFocused = false;
                        hideKeyboard();
                    }
                }
                // The clear icon follows mInputFocused, so it shows only while a field is active.
                updateClearIcon();
            }
        });

        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mInputFocused) {
                        return;
                    }
                    AppUtils.hideView(mLogoImage);
                    AppUtils.slideInFromView(mInputLayout, mLogoImage);
                    mInputFocused = true;
                } else {
                    if (!mEtUserId.isFocused()) {
                        AppUtils.showView(mLogoImage);
                        AppUtils.showView(mInputLayout);
                        mInputFocused = false;
                        hideKeyboard();
                    }
                }
                updateClearIcon();
            }
        });

        // Asking the root to take focus pulls it from the fields, which runs their restore branch;
        // returning false leaves the touch unconsumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocus();
                return false;
            }
        });

        rootView.findViewById(R.id.iv_clear).setOnClickListener(this);
        rootView.findViewById(R.id.iv_eye).setOnClickListener(this);
    }

    @Override
    public void onError2(String info) {
        // Failure callback for bindPhone and bindEmail: closes the dialog opened with the request
        // and shows the presenter's message.
        mLoadingDialog.dismiss();
        AppUtils.showToast(getContext(), info);
    }

    private void updateClearIcon() {
        View clearIcon = rootView.findViewById(R.id.iv_clear);
        // INVISIBLE rather than GONE keeps the icon's space, so the input row does not shift.
        clearIcon.setVisibility(mInputFocused ? View.VISIBLE : View.INVISIBLE);
    }

    // Login type code: 6 for QQ, 22 for WeChat, 0 otherwise
    private String loginTypeOf(String platformName) {
        // Example: a platform named QQ.NAME gives "6", Wechat.NAME gives "22", and any other name
        // gives "0".
        return platformName.equals(QQ.NAME) ? "6" : platformName.equals(Wechat.NAME) ? "22" : "0";
    }

    @Override
    public void onCancel(Platform platform, int i) {
        mLoadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Clears only the user id field; the password is kept.
                mEtUserId.setText("");
                break;
            case R.id.tv_qq:
                mPlatform = ShareSDK.getPlatform(getContext(), QQ.NAME);
                mPlatform.setPlatformActionListener(this);
                mPlatform.SSOSetting(true);
                // Authorization finishes asynchronously through onComplete, onError or onCancel on
                // this listener, which close the dialog or pass it on to the presenter.
                mPlatform.authorize();
                mLoadingDialog.show();
                hideKeyboard();
                break;
            case R.id.tv_wechat:
                mPlatform = ShareSDK.getPlatform(getContext(), Wechat.NAME);
                mPlatform.setPlatformActionListener(this);
                mPlatform.SSOSetting(true);
                mPlatform.authorize();
                mLoadingDialog.show();
                hideKeyboard();
                break;
            case R.id.iv_eye:
                // Only the exact value set in the else branch counts as visible, so any other
                // input type, including the masked one, switches to visible.
                if (mEtPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ((ImageView) v).setImageResource(R.mipmap.icon_login_close_eye);
                } else {
                    mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ((ImageView) v).setImageResource(R.mipmap.icon_login_open_eye);
                }
                break;
            case R.id.btn_login:
                // No local checks here; the raw field text goes to the presenter, and the outcome
                // arrives in onBindSuccess or onError2.
                mPresenter.bindPhone(mEtUserId.getText().toString(), mEtPassword.getText().toString());
                mLoadingDialog.show();
                hideKeyboard();
                break;
            case R.id.tv_register:
                // Tab index 0 is used for register and 2 for find password.
                mNavigator.onTabSelected(0);
                hideKeyboard();
                break;
            case R.id.tv_find_password:
                mNavigator.onTabSelected(2);
                hideKeyboard();
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        // The dialog stays open after this; it is closed only by the presenter's callback.
        // Example: a WeChat result sends type "22" with the platform's stored id, name and icon.
        String type = loginTypeOf(platform.getName());
        String openId = platform.getDb().getUserId();
        String userName = platform.getDb().getUserName();
        String headImgUrl = platform.getDb().getUserIcon();
        mPresenter.bindEmail(type, openId, userName, headImgUrl);
        Log.d("LoginActivity", openId + "--" + userName + "--" + headImgUrl);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

        // Authorization failure closes the dialog without showing a message.
        mLoadingDialog.dismiss();
    }

    @Override
    public void onBindSuccess() {
        mLoadingDialog.dismiss();
        AppUtils.showToast(getContext(), "登录成功");
        // A successful bind closes the host activity, not just this fragment.
        getActivity().finish();
    }
}
