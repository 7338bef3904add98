/*
 * Bean of one record's level, grade trend, scores, sender, target and log details. Every accessor
 * stores or returns its field unchanged, with no parsing, range checks or links between fields.
 * Levels and scores are ints that default to 0. logTime, recordNo and opType are kept as raw
 * strings, so any date parsing or code matching is left to callers.
 */
package com.zenvavik.app.bean.user;

import com.zenvavik.app.bean.BaseBean;

/*
**生效之后的通知信息
 */
public class EffectDetail extends BaseBean {

    private int realLevel;
    private int gradeTrend1;
    private String target;
    private String targetName;
    /**
     * totalScore is stored on its own and is not computed from score1 and score2; setting either
     * score leaves it as it was.
     */
    private int totalScore;
    private String sender;
    /**
     * Kept as text, and no format is enforced, so the getter returns exactly the string the setter
     * received.
     */
    private String logTime;
    private String recordNo;
    private int score1;
    private int score2;
    /**
     * A string rather than an enum, so any value, including null, is accepted.
     */
    private String opType;
    private String senderName;

    public int getRealLevel() {
        return realLevel;
    }

    public void setRealLevel(int realLevel) {
        this.realLevel = realLevel;
    }

    public int getGradeTrend1() {
        return gradeTrend1;
    }

    public void setGradeTrend1(int gradeTrend1) {
        this.gradeTrend1 = gradeTrend1;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getRecordNo() {
        return recordNo;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public int getScore1() {
        return score1;
    }

    public void setScore1(int score1) {
        this.score1 = score1;
    }

    public int getScore2() {
        return score2;
    }

    public void setScore2(int score2) {
        this.score2 = score2;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
}
