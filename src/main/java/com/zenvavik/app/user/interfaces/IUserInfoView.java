/*
 * Profile screen callbacks: loading toggles, a refresh, and an update result with an avatar string
 * or an integer failure code.
 */
package com.zenvavik.app.user.interfaces;

/**
 * 个人基本信息界面
 *
 */
public interface IUserInfoView {
    void showLoading();

    void hideLoading();

    void updateUserInfo();

    void updateSuccess(String avatar);

    void updateFailed(int code);


}
