/*
 * Listener for IUserModel.modifyPassword; neither outcome carries any data.
 */
package com.zenvavik.app.user.interfaces;

public interface OnModifyPassword {
    void changeCodeSuccess();
    void changeCodeFailed();

}
