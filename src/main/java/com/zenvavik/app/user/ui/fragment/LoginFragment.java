/*
 * Drives the login screen: account-and-password login, three third-party sign-ins through
 * ShareSDK, and an account-free entry through the look button. Each of these is passed to
 * UserPresenter, whose results come back through the IUserView callbacks. loginSuccess and
 * autoRegisterSuccess both end in toMainActivity, which opens MainActivity and asks the host to
 * finish. The two input fields share the isTopping flag: the logo slides away and the input area
 * moves up while either field has focus, and both return once neither field has it. Switching to
 * the register or find-password screen goes through the host's OnLoginLinstener.
 */
package com.zenvavik.app.user.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseFragment;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.user.UserPresenter;
import com.zenvavik.app.user.interfaces.IUserView;
import com.zenvavik.app.user.interfaces.OnLoginLinstener;
import com.zenvavik.lib.interfaces.BJOnTouchAnim;
import com.zenvavik.lib.utils.BJPreferenceHelper;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.utils.BJUtils;
import com.zenvavik.lib.widget.BJLoadingDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.litesuits.android.log.Log;

import java.util.HashMap;

public class LoginFragment extends BJBaseFragment implements IUserView, View.OnClickListener, PlatformActionListener {
    private EditText etUserId;
    private EditText etPassword;
    private BJLoadingDialog dialog;
    private UserPresenter mUserPresenter;
    private ImageView ivLogo;
    private View vInput;
    private ImageView ivClearUserId;
    /**
     * True while the logo is moved out and the input area raised. Both focus listeners share it,
     * so the animation runs only once when focus moves between the fields.
     */
    private boolean isTopping = false;
    private ImageView ivEye;

    @Override
    protected int setLayout() {
        return R.layout.fragment_login;
    }

    @Override
    protected void init() {
        // A single dialog is reused: showLoading shows it, and toMainActivity, onError and
        // onCancel cancel it.
        dialog = new BJLoadingDialog(getContext(), "", false);
        etUserId = (EditText) mRootview.findViewById(R.id.et_uerid);
        etPassword = (EditText)mRootview.findViewById(R.id.et_password);
        TextView tvRegister = (TextView)mRootview.findViewById(R.id.tv_register);
        TextView tvFindPassword = (TextView)mRootview.findViewById(R.id.tv_find_password);
        ivLogo = (ImageView)mRootview.findViewById(R.id.iv_logo);
        ImageView ivSina = (ImageView) mRootview.findViewById(R.id.iv_sina);
        ImageView ivWechat = (ImageView) mRootview.findViewById(R.id.iv_wechat);
        ImageView ivQQ = (ImageView) mRootview.findViewById(R.id.iv_qq);
        ImageView ivLook = (ImageView) mRootview.findViewById(R.id.iv_look);
        //判断微信是否安装
        if (!BJUtils.checkWechatInstall(getContext())){
            ivWechat.setVisibility(View.GONE);
        }
        // Hides the look button once the "Looked" flag in the "bj" preference file is true; the
        // default of false keeps it shown.
        if(BJPreferenceHelper.readBoolean(getContext(), "bj", "Looked", false)){
            ivLook.setVisibility(View.GONE);
        }
        mUserPresenter = new UserPresenter(this);
        Button btnLogin = (Button)mRootview.findViewById(R.id.btn_login);
        btnLogin.setOnTouchListener(new BJOnTouchAnim());
        btnLogin.setOnClickListener(this);
        ivSina.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvFindPassword.setOnClickListener(this);
        ivLook.setOnClickListener(this);
        vInput = ((View)mRootview.findViewById(R.id.layout_input));
        etUserId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // If the layout is already raised, for example when focus arrives from the
                    // password field, the early return also skips setClearImage, so the clear
                    // button keeps its state.
                    if(isTopping)
                        return;
                    com.zenvavik.app.utils.BJUtils.upToOutofWindow(ivLogo);
                    com.zenvavik.app.utils.BJUtils.upToWindowTop(vInput, ivLogo);
                    isTopping = true;
                } else {
                    // When focus moves to the password field, the layout stays raised. Only when
                    // neither field holds focus are the logo and input area restored and the
                    // keyboard hidden.
                    if(!etPassword.isFocused()){
                        com.zenvavik.app.utils.BJUtils.backToOriginal(ivLogo);
                        com.zenvavik.app.utils.BJUtils.backToOriginal(vInput);
                        isTopping = false;
                        hideSoftInput();
                    }
                }
                // Runs after isTopping is updated, so the clear button follows the new raised
                // state.
                setClearImage();
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Same logic as the user-id listener, with the two fields swapped.
                    if(isTopping)
                        return;
                    com.zenvavik.app.utils.BJUtils.upToOutofWindow(ivLogo);
                    com.zenvavik.app.utils.BJUtils.upToWindowTop(vInput, ivLogo);
                    isTopping = true;
                } else {
                    if(!etUserId.isFocused()){
                        com.zenvavik.app.utils.BJUtils.backToOriginal(ivLogo);
                        com.zenvavik.app.utils.BJUtils.backToOriginal(vInput);
                        isTopping = false;
                        hideSoftInput();
                    }
                }
                setClearImage();
            }
        });

        mRootview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asking the root view to take focus is how a tap outside the fields makes them
                // lose focus and restore the layout; returning false leaves the touch unconsumed.
                v.requestFocus();
                return false;
            }
        });
        ivClearUserId = (ImageView) mRootview.findViewById(R.id.iv_clear_userid);
        ivEye = (ImageView) mRootview.findViewById(R.id.iv_eye);
        ivClearUserId.setOnClickListener(this);
        ivEye.setOnClickListener(this);
    }

    private void hideSoftInput() {
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void setClearImage() {
        // INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
        ivClearUserId.setVisibility(isTopping?View.VISIBLE: View.INVISIBLE);
    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void hideLoading() {


    }

    @Override
    public void loginSuccess() {
        toMainActivity();
    }

    @Override
    public void loginFailed(String msg) {
        // Shows the failure text with the message from the presenter, then shakes the password
        // field for one second.
        BJToast.show(getContext(), getResources().getString(R.string.login_failed)+" : "+msg);
        //抖动左右抖动
        YoYo.with(Techniques.Shake).duration(1000).playOn(etPassword);
    }

    @Override
    public void loginVerifyFailed() {

    }

    @Override
    public void autoRegisterSuccess() {
        toMainActivity();
    }

    private void toMainActivity() {
        // Dismisses the loading dialog before leaving, then starts MainActivity; the host is asked
        // to finish only if a listener is attached.
        dialog.cancel();
        BJToast.show(getContext(), getResources().getString(R.string.login_success));
        Intent intent = new Intent(getContext(), MainActivity.class);
        startActivity(intent);
        if(listener!=null)
            ((OnLoginLinstener)listener).finishActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_eye:
                int type = etPassword.getInputType();
                // An input type of 144 is the visible state and switches to 129 with the
                // closed-eye image; any other type switches to 144 with the open-eye image.
                if (type == 144) {
                    etPassword.setInputType(129);
                    ivEye.setImageResource(R.mipmap.eyes_close);
                } else {
                    etPassword.setInputType(144);
                    ivEye.setImageResource(R.mipmap.eyes_open);
                }
                break;
            case R.id.iv_clear_userid:
                // Clearing the text leaves focus and the raised layout as they are.
                etUserId.setText("");
                break;
            case R.id.btn_login:
                // Passes the raw field texts with false as the third argument; any checks are left
                // to UserPresenter.
                mUserPresenter.login(etUserId.getText().toString(), etPassword.getText().toString(), false);
                break;
            case R.id.tv_register:
                if(listener != null)
                    ((OnLoginLinstener)listener).setCurrentUI(0);
                break;
            case R.id.tv_find_password:
                if(listener != null)
                    ((OnLoginLinstener)listener).setCurrentUI(2);
                break;
            case R.id.iv_sina:
                // The authorization request is handed to UserPresenter with the platform's name;
                // the platform callbacks land in onComplete, onError and onCancel.
                mUserPresenter.startAuthorize(SinaWeibo.NAME);
                break;
            case R.id.iv_wechat:
                mUserPresenter.startAuthorize(Wechat.NAME);
                break;
            case R.id.iv_qq:
                mUserPresenter.startAuthorize(QQ.NAME);
                break;
            case R.id.iv_look:
                // A second presenter bound to this view tries autoLogin first; only when that
                // returns false does the fragment's own presenter register automatically.
                UserPresenter mPresenter = new UserPresenter(this);
                if(!mPresenter.autoLogin(getContext())){
                    mUserPresenter.autoRegister();
                }
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // tpType stays empty for any platform other than the three checked below.
        String tpType = "";
        String uid = platform.getDb().getUserId();          //得到用户uid
        String nickName = platform.getDb().getUserName();   //得到用户昵称
        String profileImg = platform.getDb().getUserIcon();//得到用户头像
        // For example, a QQ authorization sends "6" as the type, Sina Weibo sends "1" and WeChat
        // sends "2".
        if(platform.getName().equals(SinaWeibo.NAME)){
            tpType = 1 + "";
        }else if(platform.getName().equals(QQ.NAME)){
            tpType = 6 + "";
        }else if(platform.getName().equals(Wechat.NAME)){
            tpType = 2 + "";
        }
        // The device UUID from BJUtils is sent along with the platform's uid, nickname and avatar.
        mUserPresenter.authorizeLogin(tpType,uid,nickName,profileImg,BJUtils.getUUID(getContext()));
        // Logs the same values under the "LoginActivity" tag.
        Log.d("LoginActivity",uid+"--"+nickName+"--"+profileImg+"--"+BJUtils.getUUID(getContext()));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // A failed or cancelled authorization hides the keyboard and dismisses the loading dialog;
        // only the error case shows a toast.
        hideSoftInput();
        dialog.cancel();
        BJToast.show(getContext(), getResources().getString(R.string.login_failed));
    }

    @Override
    public void onCancel(Platform platform, int i) {
        hideSoftInput();
        dialog.cancel();
    }
}
