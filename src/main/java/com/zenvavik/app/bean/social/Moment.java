/*
 * One feed post: its number, send time, sender and text, up to nine picture fields, and comment
 * and praise counts. The nine numbered fields hold one picture each. pics is a separate list,
 * built by the client for display together with nickName and avatar. Nothing in the class links
 * them: setting a numbered picture does not change pics, and the counts are plain ints that change
 * only through their setters.
 */
package com.zenvavik.app.bean.social;

import com.zenvavik.app.bean.BaseBean;

import java.util.ArrayList;

/**
 * 动态 (momentsTime in seconds; nickName, avatar and pics are filled by the client)
 */
public class Moment extends BaseBean {

    /**
     * Post number, a long, so it can exceed the int range used by the counters and the time.
     */
    private long momentsNo;
    /**
     * Stored as int seconds, so multiply by 1000L, not 1000, to get milliseconds: 1,500,000,000 ×
     * 1000 in int arithmetic overflows.
     */
    private int momentsTime;
    /**
     * Sender as a string id; nothing in this class resolves it to a name or picture.
     */
    private String sender;
    private String text;
    private String nickName;
    private String avatar;
    /**
     * picture1 to picture9 are fixed slots and an unset slot is null, so read all nine and skip
     * nulls instead of stopping at the first gap.
     */
    private String picture1;
    private String picture2;
    private String picture3;
    private String picture4;
    private String picture5;
    private String picture6;
    private String picture7;
    private String picture8;
    private String picture9;
    /**
     * Client-built list of the picture addresses; null until setPics is called.
     */
    private ArrayList<String> pics;
    /**
     * Comment and praise totals, both starting at 0.
     */
    private int commentCount;
    private int praisingCount;

    public long getMomentsNo() {
        return momentsNo;
    }

    public void setMomentsNo(long momentsNo) {
        this.momentsNo = momentsNo;
    }

    public int getMomentsTime() {
        return momentsTime;
    }

    public void setMomentsTime(int momentsTime) {
        this.momentsTime = momentsTime;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public String getPicture1() {
        return picture1;
    }

    public void setPicture1(String picture1) {
        this.picture1 = picture1;
    }

    public String getPicture2() {
        return picture2;
    }

    public void setPicture2(String picture2) {
        this.picture2 = picture2;
    }

    public String getPicture3() {
        return picture3;
    }

    public void setPicture3(String picture3) {
        this.picture3 = picture3;
    }

    public String getPicture4() {
        return picture4;
    }

    public void setPicture4(String picture4) {
        this.picture4 = picture4;
    }

    public String getPicture5() {
        return picture5;
    }

    public void setPicture5(String picture5) {
        this.picture5 = picture5;
    }

    public String getPicture6() {
        return picture6;
    }

    public void setPicture6(String picture6) {
        this.picture6 = picture6;
    }

    public String getPicture7() {
        return picture7;
    }

    public void setPicture7(String picture7) {
        this.picture7 = picture7;
    }

    public String getPicture8() {
        return picture8;
    }

    public void setPicture8(String picture8) {
        this.picture8 = picture8;
    }

    public String getPicture9() {
        return picture9;
    }

    public void setPicture9(String picture9) {
        this.picture9 = picture9;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPraisingCount() {
        return praisingCount;
    }

    public void setPraisingCount(int praisingCount) {
        this.praisingCount = praisingCount;
    }
}
