/*
 * Relays user-account actions from many different screens to one IUserModel and sends each result
 * back to the screen that asked. Most constructors store one view field and build a UserModel from
 * that view's Context, leaving the other view fields null. An instance therefore serves only the
 * methods aimed at the view it was built with. Every action method passes an anonymous listener to
 * the model, and that listener maps the model's callbacks onto the view. Auto-login reads saved
 * credentials from the "bj" preferences, and the avatar upload token is written to "bj_sp".
 */
package com.zenvavik.app.user;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.zenvavik.app.bean.user.EffectDetail;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.main.interfaces.OnModelListener;
import com.zenvavik.app.user.interfaces.ICommitFeedBackView;
import com.zenvavik.app.user.interfaces.IFindPasswordView;
import com.zenvavik.app.user.interfaces.IGetFriendMakingLogsView;
import com.zenvavik.app.user.interfaces.IGetGradeConfsView;
import com.zenvavik.app.user.interfaces.IGetMyScoreView;
import com.zenvavik.app.user.interfaces.IRegisterView;
import com.zenvavik.app.user.interfaces.ISettingEditView;
import com.zenvavik.app.user.interfaces.IStartView;
import com.zenvavik.app.user.interfaces.IUserInfoView;
import com.zenvavik.app.user.interfaces.IUserModel;
import com.zenvavik.app.user.interfaces.IUserView;
import com.zenvavik.app.user.interfaces.IVerifyPhoneView;
import com.zenvavik.app.user.interfaces.OnBindPhone;
import com.zenvavik.app.user.interfaces.OnCommitFeedBack;
import com.zenvavik.app.user.interfaces.OnGetAboutInfo;
import com.zenvavik.app.user.interfaces.OnGetFriendMakingLogs;
import com.zenvavik.app.user.interfaces.OnGetGradeConfs;
import com.zenvavik.app.user.interfaces.OnGetMyScore;
import com.zenvavik.app.user.interfaces.OnGetUploadToken;
import com.zenvavik.app.user.interfaces.OnModifyBiuId;
import com.zenvavik.app.user.interfaces.OnModifyPassword;
import com.zenvavik.app.user.interfaces.OnUpdateProfile;
import com.zenvavik.app.user.interfaces.OnUploadAvatar;
import com.zenvavik.app.user.interfaces.OnUserLogin;
import com.zenvavik.app.user.interfaces.OnUserRegister;
import com.zenvavik.app.user.ui.fragment.LoginFragment;
import com.zenvavik.lib.utils.BJPreferenceHelper;

import java.util.List;

public class UserPresenter {
    /**
     * Set only by the constructors taking a Context, an IUserView, an IStartView or an
     * IFindPasswordView; the other constructors leave it null.
     */
    private Context mContext;
    private IUserModel userModel;

    /**
     * Filled by both the IUserView and IStartView constructors, so login, authorizeLogin and
     * autoRegister report to whichever of those screens built the presenter.
     */
    private IUserView userView;
    private IRegisterView registerView;
    private IUserInfoView userInfoView;
    private ISettingEditView settingEditView;
    private IVerifyPhoneView verifyPhoneView;
    private ICommitFeedBackView commitFeedBackView;
    private IGetGradeConfsView getGradeConfsView;
    private IGetFriendMakingLogsView getFriendMakingLogsView;
    private IGetMyScoreView getMyScoreView;
    private IFindPasswordView findPasswordView;


    private List<Friend> list;

    /**
     * Builds a presenter with only a Context and a model and no view field set.
     */
    public UserPresenter(Context context, int type) {
        this.mContext = context;
        userModel = new UserModel(context);
    }

    /**
     * The view must be a support Fragment. Its Context comes from getContext(), which is null
     * while the fragment is not attached, and that value goes straight into UserModel.
     */
    public UserPresenter(IUserView userView) {
        this.userView = userView;
        mContext = ((Fragment) this.userView).getContext();
        userModel = new UserModel(mContext);
    }

    /**
     * The start screen must be a Context itself. Because it is kept in userView, it receives the
     * same login callbacks as a login fragment.
     */
    public UserPresenter(IStartView startView) {
        this.userView = startView;
        mContext = (Context) this.userView;
        userModel = new UserModel(mContext);
    }

    public UserPresenter(IRegisterView registerView) {
        this.registerView = registerView;
        mContext = ((Fragment) this.registerView).getContext();
        userModel = new UserModel(mContext);
    }

    /**
     * This and the following constructors cast the view straight to Context for UserModel and
     * leave mContext null, so each view type must be a Context such as an Activity.
     */
    public UserPresenter(IUserInfoView userInfoView) {
        this.userInfoView = userInfoView;
        userModel = new UserModel((Context) userInfoView);
    }

    public UserPresenter(ISettingEditView settingEditView) {
        this.settingEditView = settingEditView;
        userModel = new UserModel((Context) settingEditView);
    }

    public UserPresenter(IVerifyPhoneView verifyPhoneView) {
        this.verifyPhoneView = verifyPhoneView;
        userModel = new UserModel((Context) verifyPhoneView);
    }

    public UserPresenter(ICommitFeedBackView commitFeedBackView){
        this.commitFeedBackView = commitFeedBackView;
        userModel = new UserModel((Context) commitFeedBackView);
    };

    public UserPresenter(IGetGradeConfsView getGradeConfsView){
        this.getGradeConfsView = getGradeConfsView;
        userModel = new UserModel((Context) getGradeConfsView);
    }

    public UserPresenter(IGetFriendMakingLogsView getFriendMakingLogsView){
        this.getFriendMakingLogsView = getFriendMakingLogsView;
        userModel = new UserModel((Context) getFriendMakingLogsView);
    }

    public UserPresenter(IGetMyScoreView getMyScoreView){
        this.getMyScoreView = getMyScoreView;
        userModel = new UserModel((Context) getMyScoreView);
    }

    /**
     * Uses the same Fragment-based context lookup as the IUserView constructor, so mContext is set
     * here too.
     */
    public UserPresenter(IFindPasswordView findPasswordView){
        this.findPasswordView = findPasswordView;
        mContext = ((Fragment) this.findPasswordView).getContext();
        userModel = new UserModel(mContext);
    }

    /**
     * 自动登录
     * @param context
     */
    public boolean autoLogin(Context context) {
        // A missing "isAuto" entry counts as true, so auto-login stays on until false has been
        // stored.
        boolean isAuto = BJPreferenceHelper.readBoolean(context, "bj", "isAuto", true);
        if (isAuto) {
            String biuId = BJPreferenceHelper.readString(context, "bj", "biuId", null);
            String password = BJPreferenceHelper.readString(context, "bj", "password", null);
            // A fallback password saved under the biuId itself as key. For example, with biuId
            // "abc" and no "password" entry, the value stored under key "abc" is used.
            String tempPwd = BJPreferenceHelper.readString(context, "bj", biuId, null);

            if (password == null) password = tempPwd;
            // Returns false without contacting the model when either value is still missing. A
            // true result only means a login request was started, not that it succeeded.
            if (biuId == null || password == null) return false;
            // isAuto is true inside this branch; the actual outcome arrives later through
            // userView.
            login(biuId, password, isAuto);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 登录
     *
     * @param id
     * @param password
     * @param isAuto
     */
    public void login(String id, String password, boolean isAuto) {
        // An empty id or password is rejected locally with loginVerifyFailed and no request is
        // made. A null id or password throws here, which autoLogin avoids by checking for null
        // first.
        if (id.isEmpty() || password.isEmpty()) {
            userView.loginVerifyFailed();
        } else {
            // The isAuto flag goes to the model unchanged. The listener forwards success, or the
            // error text on failure.
            userModel.login(id, password, isAuto, new OnUserLogin() {
                @Override
                public void loginSuccess() {
                    userView.loginSuccess();
                }

                @Override
                public void loginFailed(String error) {
                    userView.loginFailed(error);
                }
            });
        }
    }

    /**
     * 第三方登录
     * @param tpType
     * @param uid
     * @param nickName
     * @param profileImg
     * @param clientCode
     */
    public void authorizeLogin(String tpType, String uid, String nickName, String profileImg, String clientCode) {
        // Every outcome calls hideLoading, so the loading view that startAuthorize showed is
        // taken down.
        userModel.thirdPartyLogin(tpType, uid, nickName, profileImg, clientCode, new OnModelListener() {
            @Override
            public void doSuccess(String message) {
                userView.hideLoading();
                userView.loginSuccess();
            }

            @Override
            public void doFaided(String message) {
                userView.hideLoading();
                // A failure and an error both end in loginFailed, carrying either the message or
                // the error text.
                userView.loginFailed(message);
            }

            @Override
            public void doError(String error) {
                userView.hideLoading();
                userView.loginFailed(error);
            }
        });
    }

    /**
     * 注册
     *
     * @param area
     * @param phone
     * @param idCode
     * @param password
     * @param passwordCheck
     */
    public void register(String area, String phone, String idCode, String password, String passwordCheck) {

        // No validation happens here: all five values go to the model unchanged, and the two
        // outcomes map onto registerView.
        userModel.register(area, phone, idCode, password, passwordCheck, new OnUserRegister() {
            @Override
            public void registerSuccess() {
                registerView.registerSuccess();
            }

            @Override
            public void registerFialed(String error) {
                registerView.registerFailed(error);
            }
        });
    }

    /**
     * Sends the profile fields with the given id. uploadAvatar calls it with only the avatar URL
     * set, the other fields null and id 1.
     */
    public void updateProfile2(String avatar, String nickName, String sex, String address, String signature, int id) {
        userModel.updateProfile2(avatar, nickName, sex, address, signature, id, new OnUpdateProfile() {
            @Override
            public void updateProfileSuccess() {
                userInfoView.showLoading();
                userInfoView.updateUserInfo();
            }

            @Override
            public void updateProfileFailed(int error) {
                userInfoView.hideLoading();
                // Passes the model's int error code on; uploadAvatar uses 0 for its own token and
                // upload failures.
                userInfoView.updateFailed(error);
            }
        });
    }

    /**
     * 保存头像
     * @param imgPath
     */
    public void uploadAvatar(final Uri imgPath) {
        // Upload takes two steps: fetch a token, cache it under "bj_sp", then upload with it. A
        // failure at either step reaches the view as a failed update.
        userModel.getUploadToken(new OnGetUploadToken() {
            @Override
            public void success(String token) {
                // userInfoView must be a Context for this preference write, so this path needs the
                // IUserInfoView constructor.
                BJPreferenceHelper.write((Context)userInfoView, "bj_sp", "img_upload_token", token);
                userModel.uploadAvatar(token, imgPath, new OnUploadAvatar() {
                    @Override
                    public void uploadSuccess(String imgUrl) {
                        // updateSuccess is called right after updateProfile2 returns, not from its
                        // listener, so the view gets the new URL before the profile update reports
                        // back.
                        updateProfile2(imgUrl, null, null, null, null, 1);
                        userInfoView.updateSuccess(imgUrl);
                    }

                    @Override
                    public void uploadFailed() {
                        // An upload failure ends the same way as a token failure: loading is
                        // hidden and code 0 is reported.
                        userInfoView.hideLoading();
                        userInfoView.updateFailed(0);
                    }
                });
            }

            @Override
            public void failed(String error) {
                userInfoView.hideLoading();
                userInfoView.updateFailed(0);
            }
        });
    }

    /**
     * 开始授权
     * @param platName
     */
    public void startAuthorize(String platName) {
        // Loading shown here is hidden in authorizeLogin's callbacks.
        userView.showLoading();
        Platform platform = ShareSDK.getPlatform(mContext, platName);
        // userView must be a LoginFragment, which receives the platform's authorization results.
        // mContext must also be set, which the IUserView constructor does.
        platform.setPlatformActionListener((LoginFragment)userView);
        platform.SSOSetting(true);
        // The listener and the SSO setting are both applied before authorize() starts the
        // platform's flow.
        platform.authorize();
    }

    /**
     * 修改biuId
     * @param biuId
     */
    public void modifyBiuId(String biuId) {
        // Needs an instance built with the ISettingEditView constructor; the model's error text is
        // passed to setBiuIdFaild.
        userModel.modifyBiuId(biuId, new OnModifyBiuId() {
            @Override
            public void modifyBiuIdSuccess() {
                settingEditView.setBiuIdSuccess();
            }

            @Override
            public void modifyBiuIdFailed(String error) {
                settingEditView.setBiuIdFaild(error);
            }
        });
    }

    /**
     * 修改密码
     * @param originPassword
     * @param renewPassword
     */
    public void modifyPassword(String originPassword, String renewPassword) {
        // Shares settingEditView with modifyBiuId. Failure carries no message, only the
        // changeCodeFailed signal.
        userModel.modifyPassword(originPassword, renewPassword, new OnModifyPassword() {
            @Override
            public void changeCodeSuccess() {
                settingEditView.changeCodeSuccess();
            }

            @Override
            public void changeCodeFailed() {
                settingEditView.changeCodeFailed();
            }
        });
    }

    /**
     * 绑定手机
     * @param countryCode
     * @param phoneNumber
     * @param code
     */
    public void bindPhone(String countryCode, String phoneNumber, String code) {
        // Country code, number and code are forwarded unchanged; the model's error text reaches
        // the view through changeFailed.
        userModel.bindPhone(countryCode, phoneNumber, code, new OnBindPhone() {
            @Override
            public void bindPhoneSuccess() {
                verifyPhoneView.changeSuccess();
            }

            @Override
            public void bindPhoneFailed(String error) {
                verifyPhoneView.changeFailed(error);
            }
        });
    }

    /**
     * 提交反馈意见
     * @param suggest
     */
    public void commitFeedBack(String suggest){
        // Requires the ICommitFeedBackView constructor; neither outcome carries any data back.
        userModel.commitFeedBack(suggest, new OnCommitFeedBack() {
            @Override
            public void commitFeedSuccess() {
                commitFeedBackView.commitSuccess();
            }

            @Override
            public void commitFeedFailed() {
                commitFeedBackView.commitFailed();
            }
        });
    }

    public void getAboutInfo(){
        // Also reports to commitFeedBackView, so it runs on the same kind of presenter as
        // commitFeedBack. The raw response string is passed through untouched.
        userModel.getAboutInfo(new OnGetAboutInfo() {
            @Override
            public void success(String response) {
                commitFeedBackView.success(response);
            }

            @Override
            public void failed() {
                commitFeedBackView.failed();
            }
        });
    }

    public void getGradeConfs(){
        // Neither callback carries data; the view is told only whether the call succeeded.
        userModel.getGradeConfs(new OnGetGradeConfs() {
            @Override
            public void gradeSuccess() {
                getGradeConfsView.gradeConfsSuccess();
            }

            @Override
            public void gradeFailed() {
                getGradeConfsView.gradeConfsFailed();
            }
        });
    }

    public void resetPassword(String area, String phone, String code, String password){
        // Uses findPasswordView, whose constructor also sets mContext from the fragment. On
        // failure the model's message is passed to the view.
        userModel.resetPassword(area, phone, code, password, new OnModelListener() {
            @Override
            public void doSuccess(String message) {
                findPasswordView.findPasswordSuccess();
            }

            @Override
            public void doFaided(String message) {
                findPasswordView.findPasswordFailed(message);
            }

            @Override
            public void doError(String error) {

            }
        });
    }

    public void autoRegister(){
        // Reports to userView, so it needs the IUserView or IStartView constructor; success calls
        // autoRegisterSuccess with no data.
        userModel.autoRegister(new OnModelListener() {
            @Override
            public void doSuccess(String message) {
                userView.autoRegisterSuccess();
            }

            @Override
            public void doFaided(String message) {

            }

            @Override
            public void doError(String error) {

            }
        });
    }

    public void getFriendMakingLogs(String lastId, String pageSize){
        // lastId and pageSize are passed to the model unchanged, and the EffectDetail list goes to
        // the view as received.
        userModel.getFriendMakingLogs(lastId, pageSize, new OnGetFriendMakingLogs() {
            @Override
            public void getFriendMakingLogsSuccess(List<EffectDetail> effectDetails) {
                getFriendMakingLogsView.getFriendMakingLogsSuccess(effectDetails);
            }

            @Override
            public void getFriendMakingLogsFailed() {

            }
        });

    }

    public void getMyScore(){
        // The raw response string goes to the view, which must come from the IGetMyScoreView
        // constructor.
        userModel.getMyScore(new OnGetMyScore() {
            @Override
            public void getMyScoreSuccess(String response) {
                getMyScoreView.getMyScoreSuccess(response);
            }

            @Override
            public void getMyScoreFailed() {

            }
        });
    }
}
