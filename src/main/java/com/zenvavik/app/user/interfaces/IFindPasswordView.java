/*
 * Result callbacks for password recovery; only failure carries a message string.
 */
package com.zenvavik.app.user.interfaces;

/**
 * 找回密码界面接口
 *
 */
public interface IFindPasswordView {
    void findPasswordSuccess();

    void findPasswordFailed(String msg);
}
