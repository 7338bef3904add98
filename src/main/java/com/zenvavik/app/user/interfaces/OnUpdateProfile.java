/*
 * Listener for IUserModel.updateProfile2; failure reports an integer id rather than a message.
 */
package com.zenvavik.app.user.interfaces;

public interface OnUpdateProfile {
    void updateProfileSuccess();

    void updateProfileFailed(int id);
}
