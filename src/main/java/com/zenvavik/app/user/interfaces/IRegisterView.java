package com.zenvavik.app.user.interfaces;

/**
 * Failure carries a message that can be shown to the user.
 */
public interface IRegisterView {
    /**
     * 注册成功
     */
    void registerSuccess();

    /**
     * @param msg 注册失败异常
     */
    void registerFailed(String msg);

}
