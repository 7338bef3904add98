/*
 * One friend request as stored in the friend_request table: sender, target, state, message, and a
 * copy of the other user's profile fields. Each row gets a database id of its own, so the same
 * msgId can appear in several rows unless callers check for it first. time is kept as text, so
 * ordering by it follows string order.
 */
package com.zenvavik.app.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 好友请求 (status: 0 request, 1 accepted, 2 refused, 3 deleted)
 */
@DatabaseTable(tableName = "friend_request")
public class FriendRequest implements Serializable {

    /**
     * The database assigns id on insert when it is 0. allowGeneratedIdInsert lets a row that
     * already has a non-zero id keep it, so a row read earlier can be inserted again with its id.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    @DatabaseField
    private String msgId;
    @DatabaseField
    private String fromId;
    @DatabaseField
    private String targetId;
    /**
     * Holds one of the documented codes; a new object starts at 0.
     */
    @DatabaseField
    private int status;
    @DatabaseField
    private String content;
    @DatabaseField
    private String nickName;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String biuId;
    @DatabaseField
    private String signature;
    /**
     * Integer, so a missing sex stays null, as in Friend.
     */
    @DatabaseField
    private Integer sex;
    /**
     * senderView and targetView are strings here, while Friend keeps view as an int, so convert
     * when copying between them.
     */
    @DatabaseField
    private String senderView;
    @DatabaseField
    private String targetView;
    @DatabaseField
    private String time;

    /**
     * Needed by ORMLite to build objects when reading rows.
     */
    public FriendRequest() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBiuId() {
        return biuId;
    }

    public void setBiuId(String biuId) {
        this.biuId = biuId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getSenderView() {
        return senderView;
    }

    public void setSenderView(String senderView) {
        this.senderView = senderView;
    }

    public String getTargetView() {
        return targetView;
    }

    public void setTargetView(String targetView) {
        this.targetView = targetView;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
