/*
 * Listener passed to IUserModel.register; only the failure method takes an argument.
 */
package com.zenvavik.app.user.interfaces;

public interface OnUserRegister {
    /**
     * 注册成功
     */
    void registerSuccess();

    /**
     * 注册失败,给出失败描述
     */
    void registerFialed(String msg);
}
