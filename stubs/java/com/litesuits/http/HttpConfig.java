// Stand-in for LiteHttp's HttpConfig: the settings the stand-in LiteHttp client reads.
package com.litesuits.http;

import android.content.Context;

public class HttpConfig {
    final Context context;
    boolean debugged;
    boolean detectNetwork;
    String userAgent;
    int connectTimeout;
    int socketTimeout;

    public HttpConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public HttpConfig setDebugged(boolean debugged) {
        this.debugged = debugged;
        return this;
    }

    public HttpConfig setDetectNetwork(boolean detectNetwork) {
        this.detectNetwork = detectNetwork;
        return this;
    }

    /** Statistics are not kept by the stand-in. */
    public HttpConfig setDoStatistics(boolean doStatistics) {
        return this;
    }

    public HttpConfig setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public HttpConfig setTimeOut(int connectTimeout, int socketTimeout) {
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
        return this;
    }
}
