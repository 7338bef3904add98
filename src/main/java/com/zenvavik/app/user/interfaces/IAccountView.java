package com.zenvavik.app.user.interfaces;

import com.zenvavik.app.bean.user.ThirdPartyUser;

import java.util.List;

/**
 * 账户信息界面接口
 *
 */
public interface IAccountView {
    /**
     * 获取账户绑定信息接口回调成功，更新数据并刷新
     * @param list
     */
    void getThirdPartyInfoSuccess(List<ThirdPartyUser> list);

    /**
     * 获取账户绑定信息回调失败
     * @param msg
     */
    void getThirdPartyInfoFailed(String msg);


    /**
     * 解绑定三方账户回调成功
     */
    void unbindThirdPartySuccess();

    /**
     * 绑定三方账户回调成功
     */
    void bindThirdPartySuccess();

    /**
     * 绑定三方账户回调失败
     */
    void bindThirdPartyFailed();

}
