package com.zenvavik.app.user.interfaces;

/**
 * 获取“关于”界面信息的接口
 *
 * 
 */
public interface OnGetAboutInfo {
    /**
     * 获取信息成功
     */
    void success(String describ);

    /**
     * 获取信息失败
     */
    void failed();
}
