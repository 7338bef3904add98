// Stand-in for LiteHttp's client: sends a StringRequest with HttpURLConnection on a background thread.
package com.litesuits.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.network.Network;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * When the system property "zenvavik.backend" is set, the scheme://host[:port] of every URL is
 * replaced by it; path and query stay.
 */
public class LiteHttp {
    private static final String TAG = "LiteHttp";

    private final HttpConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LiteHttp(HttpConfig config) {
        this.config = config;
    }

    /**
     * Despite the name, requests go through HttpURLConnection, not an Apache HttpClient.
     */
    public static LiteHttp newApacheHttpClient(HttpConfig config) {
        return new LiteHttp(config);
    }

    public void executeAsync(final StringRequest request) {
        // Each request gets a new daemon thread, where LiteHttp runs requests on its own executor.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private void execute(StringRequest request) {
        String url = rewrite(request.getUrl());
        String method = request.getMethod() == HttpMethods.Post ? "POST" : "GET";
        if (config.debugged) {
            Log.d(TAG, method + " " + url);
        }
        if (config.detectNetwork && !Network.isConnected(config.context)) {
            deliver(request, null, new HttpException("network is not connected"),
                    new Response<String>(method, url, 0, null));
            return;
        }
        int status = 0;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(config.connectTimeout);
            conn.setReadTimeout(config.socketTimeout);
            if (config.userAgent != null) {
                conn.setRequestProperty("User-Agent", config.userAgent);
            }
            if (request.getHttpBody() != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getHttpBody().getContentType());
                OutputStream out = conn.getOutputStream();
                try {
                    request.getHttpBody().writeTo(out);
                } finally {
                    out.close();
                }
            }
            status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? null : read(in);
            conn.disconnect();
            Response<String> response = new Response<>(method, url, status, body);
            if (status < 400) {
                deliver(request, body, null, response);
            } else {
                deliver(request, null, new HttpException("HTTP " + status), response);
            }
        } catch (IOException e) {
            deliver(request, null, new HttpException(e), new Response<String>(method, url, status, null));
        }
    }

    private void deliver(final StringRequest request, final String body, final HttpException e,
                         final Response<String> response) {
        final HttpListener<String> listener = request.getHttpListener();
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    listener.onSuccess(body, response);
                } else {
                    listener.onFailure(e, response);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static String rewrite(String url) {
        String backend = System.getProperty("zenvavik.backend");
        int start = url.indexOf("://");
        if (backend == null || start < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return backend + url.substring(end);
    }
}
