/*
 * IStartView extends this interface, so start and login screens receive the same loading, login,
 * auto-registration and verification-failure callbacks.
 */
package com.zenvavik.app.user.interfaces;

/**
 * 启动页界面以及登录界面的接口
 *
 */

public interface IUserView {
    void showLoading();

    void hideLoading();

    void loginSuccess();

    void loginFailed(String msg);

    void autoRegisterSuccess();

    void loginVerifyFailed();
}
