/*
 * Plain data holder with getters and setters for two string ids, an int type code and two string
 * profile fields prefixed tp; AuthPresenter.fetchAuthInfo passes one of these to
 * AuthView.onAuthInfo.
 */
package com.zenvavik.app.main.bean;

import com.zenvavik.app.bean.BaseBean;

public class AuthInfo extends BaseBean{
    private String uid;
    private String biuUserId;
    /**
     * An int code with no mapping defined here; it reads as 0 until setThirdPartyType is called.
     */
    private int thirdPartyType;
    private String tpNickname;
    private String tpAvatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBiuUserId() {
        return biuUserId;
    }

    public void setBiuUserId(String biuUserId) {
        this.biuUserId = biuUserId;
    }

    public int getThirdPartyType() {
        return thirdPartyType;
    }

    public void setThirdPartyType(int thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

    public String getTpNickname() {
        return tpNickname;
    }

    public void setTpNickname(String tpNickname) {
        this.tpNickname = tpNickname;
    }

    public String getTpAvatar() {
        return tpAvatar;
    }

    public void setTpAvatar(String tpAvatar) {
        this.tpAvatar = tpAvatar;
    }
}
