/*
 * Maps a cached peer profile to the user_base table through LiteOrm annotations. The app fills it,
 * then saves or reads it by userId.
 */
package com.zenvavik.app.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Public profile of another user (a chat peer), cached in the user's database by userId.
 */
@Table("user_base")
public class UserBase {
    /**
     * BY_MYSELF means the database never generates this key, so userId must be set before the row
     * is saved.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String userId;
    private String nickname;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
