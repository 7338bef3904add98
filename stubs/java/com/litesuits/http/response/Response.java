// Stand-in for LiteHttp's Response: what came back for a request; printInfo() logs it.
package com.litesuits.http.response;

import android.util.Log;

/**
 * Has no getters, unlike LiteHttp's Response, which offers getResult and more.
 */
public class Response<T> {
    private static final String TAG = "LiteHttp";

    private final String method;
    private final String url;
    private final int httpStatus;
    private final T result;

    public Response(String method, String url, int httpStatus, T result) {
        this.method = method;
        this.url = url;
        this.httpStatus = httpStatus;
        this.result = result;
    }

    public void printInfo() {
        Log.i(TAG, method + " " + url + " -> " + httpStatus + " " + result);
    }
}
