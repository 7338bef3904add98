/*
 * Builds one LiteHttp client on the Apache HTTP backend on first request and returns the same
 * client to every later caller. Requests time out after 10000 ms.
 */
package com.zenvavik.app.network.litehttp;

import android.content.Context;

import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;

public class LiteHttpSingleton {
    private static LiteHttpSingleton mInstance;
    private LiteHttp liteHttp;

    /**
     * Synchronized so concurrent first calls create only one instance. Only the context from the
     * first call configures the client; contexts passed later are ignored.
     */
    public static synchronized LiteHttpSingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LiteHttpSingleton(context);
        }
        return mInstance;
    }

    private LiteHttpSingleton(Context context){
        String userAgent = "Mozilla/5.0 (...)";

        HttpConfig config = new HttpConfig(context)
                .setDebugged(true) // log输出
                .setDetectNetwork(true) // 在执行请求前检测网络状态
                .setDoStatistics(true) // 允许统计
                .setUserAgent(userAgent) // 设置User-Agent
                .setTimeOut(10000, 10000); // 设置请求及下载的超时时长
        liteHttp = LiteHttp.newApacheHttpClient(config);
    }

    public  LiteHttp getLiteHttp() {
        return liteHttp;
    }
}
