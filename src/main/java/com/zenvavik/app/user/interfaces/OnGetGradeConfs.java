/*
 * Listener for IUserModel.getGradeConfs; neither outcome carries any data.
 */
package com.zenvavik.app.user.interfaces;

public interface OnGetGradeConfs {
    void gradeSuccess();
    void gradeFailed();
}
