/*
 * Listener passed to IUserModel.login; failure carries a message string.
 */
package com.zenvavik.app.user.interfaces;

public interface OnUserLogin {
    /**
     * 登录成功
     */
    void loginSuccess();

    /**
     * 登录失败
     */
    void loginFailed(String msg);
}
