/*
 * Listener for IUserModel.uploadAvatar; success returns a string, failure carries nothing.
 */
package com.zenvavik.app.user.interfaces;

public interface OnUploadAvatar {
    void uploadSuccess(String avatari);

    void uploadFailed();
}
