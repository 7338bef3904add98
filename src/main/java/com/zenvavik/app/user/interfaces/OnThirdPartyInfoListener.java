/*
 * Listener for IUserModel.getThirdPartyInfos; success delivers a ThirdPartyUser list, failure
 * nothing.
 */
package com.zenvavik.app.user.interfaces;

import com.zenvavik.app.bean.user.ThirdPartyUser;

import java.util.List;

public interface OnThirdPartyInfoListener {
    void getInfoSuccess(List<ThirdPartyUser> list);
    void getInfoFailed();
}
