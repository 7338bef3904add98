/*
 * Owns the single request queue, built on the application context so it outlives any activity; its
 * HurlStack passes each URL through rewrite before connecting.
 */
package com.zenvavik.app.network.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue per process. When the system property "zenvavik.backend" is set, every URL's
 * scheme://host[:port] is replaced by it.
 */
public class VolleySingleton {
    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewrite(originalUrl);
            }
        }));
    }

    /**
     * The first caller's context creates the queue; contexts passed later are ignored.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }

    public void addToRequestQueue(Request<?> request) {
        mRequestQueue.add(request);
    }

    /** The URL as the "zenvavik.backend" setting points it; Volley and the image loader use it. */
    public static String rewrite(String url) {
        String backend = System.getProperty("zenvavik.backend");
        int start = url.indexOf("://");
        // URLs without a scheme, and every URL when the property is unset, pass through unchanged.
        if (backend == null || start < 0) {
            return url;
        }
        // Skips past "://" and walks to the first '/', '?' or '#', which ends the host part.
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return backend + url.substring(end);
    }
}
