/*
 * Ties an account from an outside login platform to a user of the app, holding the platform type
 * code, platform uid, linked user id, avatar and nickname through plain accessors. It does not
 * extend BaseBean.
 */
package com.zenvavik.app.bean.user;

public class ThirdPartyUser {
    /**
     * A boxed Integer, so an unset id is null rather than 0, and unboxing it into an int would
     * throw.
     */
    private Integer id;

    //0-微信；1-QQ；2-微博
    private Integer thirdPartyType;

    //用户ID
    private String uid;

    //平台用户ID
    private String biuUserId;

    //用户头像地址
    private String tpAvatar;

    //用户昵称
    private String tpNickname;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getThirdPartyType() {
        return thirdPartyType;
    }

    public void setThirdPartyType(Integer thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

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

    public String getTpAvatar() {
        return tpAvatar;
    }

    public void setTpAvatar(String tpAvatar) {
        this.tpAvatar = tpAvatar;
    }

    public String getTpNickname() {
        return tpNickname;
    }

    public void setTpNickname(String tpNickname) {
        this.tpNickname = tpNickname;
    }
}
