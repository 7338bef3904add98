/*
 * Listener for IUserModel.modifyBiuId; failure carries a message string.
 */
package com.zenvavik.app.user.interfaces;

public interface OnModifyBiuId {
    void modifyBiuIdSuccess();

    void modifyBiuIdFailed(String msg);
}
