/*
 * Asynchronous outcome listener with text-only success, doFaided and error callbacks.
 */
package com.zenvavik.app.main.interfaces;

public interface OnModelListener {

    void doSuccess(String msg);


    void doFaided(String msg);


    void doError(String msg);
}
