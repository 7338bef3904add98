/*
 * Listener for bindPhone in IUserModel; failure carries a message string.
 */
package com.zenvavik.app.user.interfaces;

public interface OnBindPhone {
    void bindPhoneSuccess();

    void bindPhoneFailed(String msg);
}
