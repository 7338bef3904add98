/*
 * Holds the signed-in user's data: account ids and password, profile fields, grade and score, a
 * few flags, and three token strings. Each field has a plain getter and setter with no checks.
 * Unlike the beans beside it, the class carries no ORMLite annotations, so the database helper
 * does not store it as a table. A fresh instance holds null strings, zero ints and false flags
 * until the setters fill them.
 */
package com.zenvavik.app.db.bean;

/**
 * 登录用户 (sex: 1 man, 2 woman; regInfoTrace 4 = own password set)
 */
public class User {
    private String userId;
    private String biuId;
    private String biuPwd;
    private String nickname;
    private String avatar;
    /**
     * The int code is 0 when never set, and the setter accepts any value outside the documented
     * codes.
     */
    private int sex;
    private String signature;
    private String address;
    private String phone;
    /**
     * Plain counters that are 0 until set, with no range enforced here.
     */
    private int grade;
    private int score;
    private int regInfoTrace;
    private boolean autoGenFlag;
    /**
     * A boxed Boolean, so it has three states: null when never set, as well as true and false,
     * unlike the primitive autoGenFlag.
     */
    private Boolean modifiedBiuId;
    private String imToken;
    private String timToken;
    private String accessToken;
    private boolean isFriend;

    public User() {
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

    public String getBiuPwd() {
        return biuPwd;
    }

    public void setBiuPwd(String biuPwd) {
        this.biuPwd = biuPwd;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRegInfoTrace() {
        return regInfoTrace;
    }

    public void setRegInfoTrace(int regInfoTrace) {
        this.regInfoTrace = regInfoTrace;
    }

    public boolean getAutoGenFlag() {
        return autoGenFlag;
    }

    public void setAutoGenFlag(boolean autoGenFlag) {
        this.autoGenFlag = autoGenFlag;
    }

    /**
     * Returns null when the value was never set, so callers that unbox it must check for null
     * first.
     */
    public Boolean getModifiedBiuId() {
        return modifiedBiuId;
    }

    public void setModifiedBiuId(Boolean modifiedBiuId) {
        this.modifiedBiuId = modifiedBiuId;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getTimToken() {
        return timToken;
    }

    public void setTimToken(String timToken) {
        this.timToken = timToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }
}
