/*
 * Holds one row of the cached score leaderboard, which ORMLite maps to the score_ranking table.
 * ScoreRankingListDao writes a whole list of these rows at once and reads the list back. Each
 * column is a plain field with a getter and a setter.
 */
package com.zenvavik.app.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 积分排行 (id is the rank; direction is the change of rank, 0 = new or unchanged)
 */
@DatabaseTable(tableName = "score_ranking")
public class ScoreRanking {

    /**
     * A plain column rather than ORMLite's id field, which is why the DAO for this table uses Void
     * as its key type.
     */
    @DatabaseField
    private int id;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String nickName;
    @DatabaseField
    private int grade;
    @DatabaseField
    private int score;
    @DatabaseField
    private int direction;

    public ScoreRanking() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
