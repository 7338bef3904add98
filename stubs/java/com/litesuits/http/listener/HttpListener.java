// Stand-in for LiteHttp's HttpListener: the result callbacks, called on the main looper.
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

public abstract class HttpListener<T> {

    /**
     * The flags (run on UI thread, notify reading, notify uploading) are accepted as the callers
     * pass them; the stand-in always calls back on the main looper and sends no progress.
     */
    public HttpListener(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify) {
    }

    public abstract void onSuccess(T data, Response<T> response);

    public abstract void onFailure(HttpException e, Response<T> response);
}
