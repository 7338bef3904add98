/*
 * Declares the account operations: login and registration, third-party binding, phone and password
 * changes, profile and avatar updates, score and ranking queries, feedback and other lookups.
 * Every method returns void and reports its outcome through the listener given as its last
 * argument, so results arrive by callback rather than as a return value. Several operations share
 * the generic OnModelListener, while the others each have a dedicated listener type.
 */
package com.zenvavik.app.user.interfaces;

import android.net.Uri;

import com.zenvavik.app.main.interfaces.OnModelListener;
import com.zenvavik.app.social.interfaces.OnSubFriendListener;

import java.util.ArrayList;

/**
 * user model接口
 * 
 */
public interface IUserModel {

    ///////////////  Login & Register  //////////////////////////////

    void thirdPartyLogin(String openID, String accessToken, String nickName, String figureUrl, String type, OnModelListener modelListener);

    /**
     * 用户登陆接口
     * @param username
     * @param password
     */
    void login(String username, String password, boolean remember, OnUserLogin userLogin);

    /**
     * 注册接口
     * @param nickname
     * @param phone
     * @param password
     * @param code
     * @param auth_id
     */
    void register(String nickname, String phone, String password, String code, String auth_id, OnUserRegister onUserRegister);

    /**
     * 找回密码
     * @param phoneNo
     * @param password
     * @param verifyCode
     * @param auth_id
     * @param listener
     */
    void resetPassword(String phoneNo, String password, String verifyCode, String auth_id, OnModelListener listener);

    ///////////////  Third Party //////////////////////////////

    void getThirdPartyInfos(OnThirdPartyInfoListener thirdPartyInfoListener);

    /**
     * Binding takes the third-party openId, nickname and token, while unbinding below identifies
     * the account only by authType.
     */
    void bindThirdPartyId(String openId, String nickName, String accessToken, String authType, OnModelListener modelListener);

    void unbindThirdPartyId(String authType, OnModelListener modelListener);


    ///////////////  Bind Phone & Modify PWD //////////////////////////////

    void bindPhone(String phoneNum, String password, String authCode, OnBindPhone bindPhone);

    void modifyPassword(String oldPwd, String newPwd, OnModifyPassword onModifyPassword);

    ///////////////  Update Profile & Upload Avatar //////////////////////////////

    void getUploadToken(OnGetUploadToken onGetUploadToken);

    /**
     * Takes a token string, which OnGetUploadToken.success supplies, together with the image Uri.
     */
    void uploadAvatar(String token, Uri imgUri, OnUploadAvatar onUploadAvatar);

    /**
     * Failure comes back as an integer id through OnUpdateProfile, not as a message.
     */
    void updateProfile2(String nickName, String signature, String avatarUrl, String birthday, String locationMoter, int sex, OnUpdateProfile updateProfile);

    ///////////////  Score & Grade & Ranking //////////////////////////////

    void getMyScore(OnGetMyScore onGetMyScore);

    void getGradeConfs(OnGetGradeConfs onGetGradeConfs);
    /**
     * RankingListPresenter passes both ints through unchanged and merges the delivered list with
     * stored rankings.
     */
    void getScoreRankingList(final int record_num, final int list_limit, OnGetScoreRankingList onGetScoreRankingList);

    ///////////////  Other //////////////////////////////
    void getStangers(ArrayList<String> ids, OnSubFriendListener onSubFriendListener);

    void getFriendMakingLogs(String pageDate, String auth_id, OnGetFriendMakingLogs onGetFriendMakingLogs);

    void commitFeedBack(String feedback, OnCommitFeedBack onCommitFeedBack);

    void getAboutInfo(OnGetAboutInfo onGetAboutInfo);

    void autoRegister(OnModelListener modelListener);

    void modifyBiuId(String biuId, OnModifyBiuId onModifyBiuId);

}
