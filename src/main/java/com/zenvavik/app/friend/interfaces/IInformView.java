package com.zenvavik.app.friend.interfaces;

/**
 * Receives whether a complaint was accepted, with a message on error.
 */
public interface IInformView {
    void complainSuccess();
    void complainError(String msg);
}
