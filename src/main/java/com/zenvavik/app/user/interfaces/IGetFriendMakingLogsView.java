/*
 * Result callbacks for loading a list of EffectDetail entries; failure carries no detail.
 */
package com.zenvavik.app.user.interfaces;

import com.zenvavik.app.bean.user.EffectDetail;

import java.util.List;

/**
 * 动态界面接口
 *
 * 
 */

public interface IGetFriendMakingLogsView {
    void getFriendMakingLogsSuccess(List<EffectDetail> data);

    void getFriendMakingLogsFailed();

}
