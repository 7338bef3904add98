/*
 * Builds and queues Volley requests. The public methods pick the HTTP method and whether to sign;
 * call then resolves the URL, moves GET parameters into the query string and picks the request
 * class. Replies are split by envelope code into onSuccess or onError, while transport errors show
 * a toast and go to onFailure. Signed requests read the user's token when Volley builds the
 * headers, so the user must be set in UserManager first.
 */
package com.zenvavik.app.network.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvavik.app.R;
import com.zenvavik.app.common.helper.UrlManager;
import com.zenvavik.lib.utils.BJToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Transport of the new client, over the app's Volley queue (so the backend setting applies). Signed calls (send,
 * fetch, post: the information list, whose legacy twin is signed) carry the logged-in user's token like
 * VolleyRequestSign; submit, request and get go without. A URL without a host is taken relative to UrlManager's
 * base. GET parameters go in the query string, POST parameters in a form body.
 */
public class ApiRequester {
    /**
     * Created lazily under the class lock; the instance holds no state, so every call is
     * independent.
     */
    private static ApiRequester instance;

    public static synchronized ApiRequester getInstance() {
        if (instance == null) {
            instance = new ApiRequester();
        }
        return instance;
    }

    /** Signed POST. */
    public void send(Context context, String url, Map<String, String> params, ApiListener listener) {
        call(context, Request.Method.POST, url, params, listener, true);
    }

    /** Signed GET. */
    public void fetch(Context context, String url, Map<String, String> params, ApiListener listener) {
        call(context, Request.Method.GET, url, params, listener, true);
    }

    /** Unsigned POST (before login). */
    public void submit(Context context, String url, Map<String, String> params, ApiListener listener) {
        call(context, Request.Method.POST, url, params, listener, false);
    }

    /** Unsigned POST. */
    public void request(Context context, String url, Map<String, String> params, ApiListener listener) {
        call(context, Request.Method.POST, url, params, listener, false);
    }

    /** Plain GET. */
    public void get(Context context, String url, Map<String, String> params, ApiListener listener) {
        call(context, Request.Method.GET, url, params, listener, false);
    }

    /** Signed POST. */
    public void post(Context context, String url, Map<String, String> params, ApiListener listener) {
        call(context, Request.Method.POST, url, params, listener, true);
    }

    private void call(final Context context, int method, String url, Map<String, String> params,
                      final ApiListener listener, boolean signed) {
        // A URL without a scheme separator is treated as a path: "user/login" becomes the base URL
        // plus "user/login", so the base must supply any slash between them.
        if (!url.contains("://")) {
            url = UrlManager.getInstance().baseUrl + url;
        }
        if (method == Request.Method.GET) {
            url = withQuery(url, params);
            // Nulling params leaves GET requests with no form body, since VolleyRequest.getParams
            // returns this map.
            params = null;
        }
        Response.Listener<VolleyResponse> onResponse = new Response.Listener<VolleyResponse>() {
            @Override
            public void onResponse(VolleyResponse response) {
                // Volley delivers this on the main thread; success means envelope code 0, and any
                // other code goes to onError with the server's message.
                if (response.isSuccess()) {
                    listener.onSuccess(response);
                } else {
                    listener.onError(response.getErrorCode(), response.getErrorMessge());
                }
            }
        };
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With no HTTP response at all, such as a timeout or a parse error, the status
                // reported is 500.
                int status = error.networkResponse == null ? 500 : error.networkResponse.statusCode;
                String message = context.getString(R.string.request_error);
                BJToast.show(context, message);
                listener.onFailure(status, message);
            }
        };
        Request<VolleyResponse> request = signed
                ? new VolleyRequestSign(method, url, params, onResponse, onError)
                : new VolleyRequest(context, method, url, params, onResponse, onError);
        // Ten-second initial timeout and one retry before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    private static String withQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Example: "a?x=1" with {k: "v w"} becomes "a?x=1&k=v+w"; the trailing '&' is cut by the
        // final substring. A null value is sent as the text "null".
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to be reached.
            throw new IllegalStateException(e);
        }
        return sb.substring(0, sb.length() - 1);
    }
}
