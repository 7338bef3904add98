package com.zenvavik.app.friend.interfaces;

import com.zenvavik.app.main.interfaces.IBaseView;

/**
 * Adds a blacklist-removal success callback to the shared IBaseView callbacks.
 */
public interface IStangerView extends IBaseView {
    void removeFromBlackListSuccess();
}
