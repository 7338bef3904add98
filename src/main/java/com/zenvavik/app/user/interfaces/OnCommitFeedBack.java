/*
 * Listener passed to IUserModel.commitFeedBack; neither outcome carries any data.
 */
package com.zenvavik.app.user.interfaces;

public interface OnCommitFeedBack {
    /**
     * 提交成功
     */
    void commitFeedSuccess();

    /**
     * 提交失败
     */
    void commitFeedFailed();
}
