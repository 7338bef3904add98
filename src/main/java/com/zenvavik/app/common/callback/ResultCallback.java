/*
 * Generic callback that reports either a typed success result or an error message string.
 */
package com.zenvavik.app.common.callback;

public interface ResultCallback<T> {

    void onSuccess(T response);

    void onFailure(String errorString);

}
