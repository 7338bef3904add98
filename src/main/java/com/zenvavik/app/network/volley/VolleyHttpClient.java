/*
 * Sends the app's Volley requests through one shared client, either as plain VolleyRequest or
 * signed VolleyRequestSign. The public get and post methods choose the HTTP method and whether to
 * sign or cache, then delegate to request or requestSign. Those append GET parameters to the URL,
 * queue the request on the VolleySingleton queue and route the outcome to the VolleyListener.
 * Signed cacheable GETs first pass the cached body for that URL and user to onPreRequest, then
 * store fresh successful data for a day. Error bodies on signed requests are checked for code
 * 1001, which posts FinishAllEvent and opens LoginActivity.
 */
package com.zenvavik.app.network.volley;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvavik.app.R;
import com.zenvavik.app.event.FinishAllEvent;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.ui.activity.LoginActivity;
import com.zenvavik.lib.utils.ACache;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.widget.BJLoadingDialog;
import com.litesuits.android.log.Log;
import com.litesuits.http.network.Network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class VolleyHttpClient {


    private BJLoadingDialog loadingDialog;
    private static VolleyHttpClient mInstance;

    private VolleyHttpClient() {
    }

    public static synchronized VolleyHttpClient getInstance() {
        if (mInstance == null) {
            mInstance = new VolleyHttpClient();
        }

        return mInstance;
    }

    public void post(final Context context, String url, final Map<String, String> params, VolleyListener listener) {
        request(context, url, Request.Method.POST, params, listener);
    }

    public void get(final Context context, String url, final Map<String, String> params, VolleyListener listener) {
        request(context, url, Request.Method.GET, params, listener);
    }

    public void getSign(final Context context, String url, final Map<String, String> params, VolleyListener listener) {
        requestSign(context, url, Request.Method.GET, params, listener,false);
    }

    public void postSign(final Context context, String url, final Map<String, String> params, VolleyListener listener){
        requestSign(context, url, Request.Method.POST, params, listener,false);
    }

    /**
     * The only variant that uses the cache, and the only one still sent while offline. With no
     * network, onPreRequest still delivers the cached copy before the request is queued.
     */
    public void getSignCacheable(final Context context, String url, final Map<String, String> params, VolleyListener listener) {
        requestSign(context, url, Request.Method.GET, params, listener,true);
    }

    private void requestSign(final Context context, String url, int method, final Map<String, String> params, final VolleyListener listener, final boolean bCache) {

          // A non-cacheable request made while offline is dropped with only a log line. The
          // listener gets no callback at all, and the same happens whenever listener is null.
          if (!Network.isConnected(context)&&!bCache) {
                Log.e("HttpClient", "network is unconnected");
            } else if (listener != null) {

                // 如果请求方式是get方法，参数拼接到url上
                if (method == Request.Method.GET) {
                    // The cache key is built from this expanded URL. The same parameters in a
                    // different map iteration order therefore give a different key.
                    url = makeupUrl(url, params);
                    if (bCache){
                        String cacheJson  = getCacheData(url, context);
                        // onPreRequest receives whatever the cache holds for this URL and the
                        // current user, before the network request is queued.
                        listener.onPreRequest(cacheJson);
                    }
                }


                // A final copy is needed for the anonymous listener below, because url was
                // reassigned above.
                final String finalUrl = url;
                VolleyRequestSign volleyRequest = new VolleyRequestSign(method, url, params, new Response.Listener<VolleyResponse>() {
                    @Override
                    public void onResponse(VolleyResponse response) {
                        if (response.isSuccess()) {
                            listener.onRequestSuccess(response);
                            // Only successful responses are cached, and only their data string. A
                            // later onPreRequest therefore sees that data, not the whole response.
                            if (bCache){
                                cacheData(finalUrl,response.getData(), context);
                            }
                        } else {
                            // Server-side failures arrive through onRequestFail with the
                            // response's own code. This is kept apart from onRequestError, which
                            // covers transport errors.
                            listener.onRequestFail(response.getErrorCode(), response.getErrorMessge());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (error != null) {
                            // Every transport error reaches the listener as code 500 with a
                            // generic message, whatever the real HTTP status. The checks below
                            // only add toasts or the login redirect.
                            listener.onRequestError(500, context.getResources().getString(R.string.request_error));
                        }

                        if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                            BJToast.show(context, context.getResources().getString(R.string.request_error_404));
                        }

                        // Any error body is passed to parseErrorJsonString, which acts only on a
                        // top-level code of 1001.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            String jsonStr = new String(error.networkResponse.data);
                            parseErrorJsonString(jsonStr, context);
                        }

                        // When there is no HTTP response at all, such as a timeout, the same 404
                        // message is shown.
                        if (error.networkResponse == null) {
                            BJToast.show(context, context.getResources().getString(R.string.request_error_404));
                        }

                    }
                });

                // Signed requests wait up to 50000 ms per attempt with 2 retries, ten times the
                // 5000 ms timeout used by plain requests.
                volleyRequest.setRetryPolicy(
                        new DefaultRetryPolicy(50000,
                                2,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                VolleySingleton.getInstance(context).addToRequestQueue(volleyRequest);

            }

    }

    private void cacheData(String url, String data, Context context){
         // The key is the full URL followed by the current user's id, so each user has a separate
         // entry for the same URL.
         String urlKey = url+ UserManager.getInstance().getUser().getBiuId();
         // Entries expire after 24*3600 = 86400 seconds, one day.
         ACache.get(context).put(urlKey,data, 24*3600);
    }

    private String getCacheData(String url, Context context){
         String urlKey = url+ UserManager.getInstance().getUser().getBiuId();
         return ACache.get(context).getAsString(urlKey);
    }


    /**
     * Requests made while offline are dropped with a log line, and nothing is sent when listener
     * is null. In both cases the listener receives no callback.
     */
    private void request(final Context context, String url, int method, final Map<String, String> params, final VolleyListener listener) {
       // 检查网络
        if (!Network.isConnected(context)) {
            Log.e("HttpClient", "network is unconnected");
        } else if (listener != null) {

            // 如果请求方式是get方法，参数拼接到url上
            if (method == Request.Method.GET) {
                url = makeupUrl(url, params);
            }

            VolleyRequest volleyRequest = new VolleyRequest(context, method, url, params, new Response.Listener<VolleyResponse>() {
                @Override
                public void onResponse(VolleyResponse response) {
                    if (response.isSuccess()) {
                        listener.onRequestSuccess(response);
                    } else {
                        listener.onRequestFail(response.getErrorCode(), response.getErrorMessge());
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {

                        // 路由错误
                        if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                        }

                        // This toast shows for any error response, whatever its status, and then
                        // the listener is told code 500.
                        BJToast.show(context, context.getResources().getString(R.string.request_error_404));

                        listener.onRequestError(500, context.getResources().getString(R.string.request_error));
                    }
                }
            });

            // Volley's DefaultRetryPolicy starts at 5000 ms and grows the timeout by the backoff
            // multiplier on each of the 2 retries.
            volleyRequest.setRetryPolicy(
                    new DefaultRetryPolicy(5000,
                            2,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            VolleySingleton.getInstance(context).addToRequestQueue(volleyRequest);

        }
    }

    /**
     * Appends every entry as "&key=value" after a "?". For example, "a" with {k=v} gives "a?&k=v".
     * Keys and values are URL-encoded as UTF-8, and the order follows the map's iteration order.
     */
    private String makeupUrl(String url, Map<String, String> params) {
        String listParams = "";
        if (params != null && !params.isEmpty()) {

            listParams = "?";
            Iterator<HashMap.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String vals = entry.getValue();
                listParams += "&" + encodeParam(key) + "=" + encodeParam(vals);
            }

        }

        url = url + listParams;
        return url;
    }

    /**
     * Returns null unchanged. String concatenation in makeupUrl then writes it as "null", so "a"
     * with {k=null} gives "a?&k=null".
     */
    private String encodeParam(String s) {
        if (s == null) {
            return s;
        }
        try {
            // Every Java platform must support UTF-8, so in practice the catch below does not run.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    // 错误码为1001时关闭所有页面并跳转到登录页
    private void parseErrorJsonString(String str, Context context) {

        // Bodies that are not a JSON object, or whose "code" field does not parse as an integer, are ignored.
        JSONObject js;
        try {
            js = JSON.parseObject(str);
        } catch (Exception e) {
            js = null;
        }
        if (js == null) {
            return;
        }
        Set<String> set = js.keySet();
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (key.equals("code")) {

                int code;
                try {
                    // fastjson's getString returns the field as text, so both a JSON number 1001
                    // and a string "1001" parse to the same int.
                    code = Integer.parseInt(js.getString(key));
                } catch (NumberFormatException e) {
                    continue;
                }

                if (code == 1001) {
                    // FinishAllEvent is posted before LoginActivity starts, and the code text is
                    // passed on as the "code" extra.
                    EventBus.getDefault().post(new FinishAllEvent());
                    Intent intent = new Intent(context,LoginActivity.class);
                    intent.putExtra("code",js.getString("code"));
                    context.startActivity(intent);
                }
            }
        }
    }

}
