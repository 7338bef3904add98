/*
 * Base class for the result callbacks of ApiRequester; only the two error paths log, under the tag
 * ApiListener, when a subclass leaves them as they are.
 */
package com.zenvavik.app.network.volley;

import android.util.Log;

/**
 * Callbacks of an ApiRequester call, on the main thread: onSuccess for a reply with code 0, onError for a reply
 * with another code (the server said no), onFailure when no reply came (transport error). Each has a default
 * body, so a caller overrides the ones it needs.
 */
public abstract class ApiListener {
    private static final String TAG = "ApiListener";

    public void onSuccess(VolleyResponse response) {
    }

    /**
     * Here code is the server's envelope code, while onFailure gets the HTTP status, or 500 when
     * no response arrived.
     */
    public void onError(int code, String message) {
        Log.e(TAG, "error " + code + ": " + message);
    }

    public void onFailure(int code, String message) {
        Log.e(TAG, "failure " + code + ": " + message);
    }
}
