/*
 * Callbacks a feedback screen receives; only success carries a string, the commit pair carries
 * nothing.
 */
package com.zenvavik.app.user.interfaces;

/**
 * 提交意见反馈界面接口
 *
 */
public interface ICommitFeedBackView {
    /**
     * 提交成功
     * @param str
     */
    void success(String str);

    /**
     * 提交失败
     */
    void failed();
    void commitSuccess();

    void commitFailed();
}
