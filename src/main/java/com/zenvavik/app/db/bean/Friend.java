/*
 * Row type for both the friend and the stranger tables: userId is the key and the other annotated
 * fields are columns. isFriend has no DatabaseField, so it is never stored, and any row read back
 * has it false until set again. The empty constructor lets ORMLite create instances when reading
 * rows.
 */
package com.zenvavik.app.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 好友 (also the profile of a stranger)
 */
@DatabaseTable(tableName = "friend")
public class Friend implements Serializable {

    /**
     * id = true makes userId the primary key, so two rows in one table cannot share it, and it
     * must be set before saving.
     */
    @DatabaseField(id = true)
    private String userId;
    @DatabaseField
    private String biuId;
    @DatabaseField
    private String nickname;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String signature;
    @DatabaseField
    private String phone;
    /**
     * Integer rather than int, so an unknown sex is stored as null instead of 0.
     */
    @DatabaseField
    private Integer sex;
    /**
     * A plain int column, 0 when unset.
     */
    @DatabaseField
    private int view;
    private boolean isFriend;

    public Friend() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBiuId() {
        return biuId;
    }

    public void setBiuId(String biuId) {
        this.biuId = biuId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }
}
