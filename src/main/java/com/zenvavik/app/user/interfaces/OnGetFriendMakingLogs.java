package com.zenvavik.app.user.interfaces;

import com.zenvavik.app.bean.user.EffectDetail;

import java.util.List;

/**
 * 动态页面信息接口
 *
 * 
 */
public interface OnGetFriendMakingLogs {
    /**
     * 获取动态数据成功
     * @param data  动态数据列表
     */
    void getFriendMakingLogsSuccess(List<EffectDetail> data);

    /**
     * 获取动态数据失败
     */
    void getFriendMakingLogsFailed();
}
