/*
 * One phone-book contact merged with platform data: name, phone and photo from the device, plus
 * the user id and two flags. A contact without an account keeps userId null and both flags false,
 * since nothing else sets them.
 */
package com.zenvavik.app.bean.user;

import com.zenvavik.app.bean.BaseBean;

/**
 * 通讯录联系人 (sortKey is the pinyin of the name)
 */
public class ContactBean extends BaseBean {

    private String name;
    private String phone;
    private String photo;
    private String userId;
    private String biuId;
    private String sortKey;
    /**
     * isFriend and isPlatformUser are independent, so a contact can be a platform user who is not
     * yet a friend.
     */
    private boolean isFriend;
    private boolean isPlatformUser;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBiuId(String biuId) {
        this.biuId = biuId;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public void setIsPlatformUser(boolean isPlatformUser) {
        this.isPlatformUser = isPlatformUser;
    }
}
