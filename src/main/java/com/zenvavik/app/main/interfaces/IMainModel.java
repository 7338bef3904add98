/*
 * Contract for the model behind the main presenters: save and confirm IM messages, fetch users,
 * home page and version data, and sync contacts. Results arrive asynchronously through the
 * listener or callback arguments.
 */
package com.zenvavik.app.main.interfaces;

import com.zenvavik.app.bean.user.ContactBean;

import io.rong.imlib.model.Message;

import java.util.Map;

public interface IMainModel {
    void saveMessage(Message message, OnModelListener listener);

    void getUser(String userId, OnModelCallback callback);

    void getHomePage(OnHomePageListener listener);

    void syncUserData(Map<String, ContactBean> friendMap, OnModelListener listener);

    void confirmMsgEnhancing(Message message, OnModelListener listener);

    void verifyVersion(OnModelCallback callback);
}
