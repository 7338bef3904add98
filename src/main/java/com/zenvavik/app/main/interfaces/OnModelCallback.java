/*
 * Generic asynchronous callback: typed data on success, text on failure.
 */
package com.zenvavik.app.main.interfaces;

public interface OnModelCallback<T> {
    void doSuccess(T data);

    void doFailed(String msg);
}
