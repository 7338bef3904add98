/*
 * One grade row: its number, gradeColor as text, and the score range from power1 up to power2. To
 * find a user's grade, pick the row whose range holds the score. For example, 150 falls in a row
 * with power1 100 and power2 200.
 */
package com.zenvavik.app.bean.user;

import com.zenvavik.app.bean.BaseBean;

/**
 * 等级 (power1 to power2 is the score range of the grade)
 */
public class UserLevel extends BaseBean {

    private int grade;
    private String gradeColor;
    private int power1;
    private int power2;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getGradeColor() {
        return gradeColor;
    }

    public void setGradeColor(String gradeColor) {
        this.gradeColor = gradeColor;
    }

    public int getPower1() {
        return power1;
    }

    public void setPower1(int power1) {
        this.power1 = power1;
    }

    public int getPower2() {
        return power2;
    }

    public void setPower2(int power2) {
        this.power2 = power2;
    }
}
