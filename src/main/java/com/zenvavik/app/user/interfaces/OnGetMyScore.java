/*
 * Listener for IUserModel.getMyScore; success delivers the score as a string.
 */
package com.zenvavik.app.user.interfaces;

public interface OnGetMyScore {
    /**
     * 获取我的积分成功
     */
    void getMyScoreSuccess(String myScore);

    void getMyScoreFailed();
}
