/*
 * Listener for IUserModel.getUploadToken; success yields the token string, failure a message.
 */
package com.zenvavik.app.user.interfaces;

public interface OnGetUploadToken {
    void success(String token);

    void failed(String message);
}
