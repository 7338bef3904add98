/*
 * Success and failure callbacks for grade configuration loading, both without data.
 */
package com.zenvavik.app.user.interfaces;

public interface IGetGradeConfsView {
    void gradeConfsSuccess();
    void gradeConfsFailed();
}
