/*
 * Result callbacks for a change action; failure carries a message string.
 */
package com.zenvavik.app.user.interfaces;

public interface IVerifyPhoneView {
    void changeSuccess();

    void changeFailed(String msg);
}
