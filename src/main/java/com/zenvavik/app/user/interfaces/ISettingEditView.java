/*
 * Result callbacks for editing the BiuId and changing a code; only the BiuId failure carries a
 * message.
 */
package com.zenvavik.app.user.interfaces;

public interface ISettingEditView {
    void setBiuIdSuccess();

    void setBiuIdFaild(String msg);
    void changeCodeSuccess();
    void changeCodeFailed();

}
