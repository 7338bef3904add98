/*
 * Volley request that hands getParams to Volley for the POST body, decodes the reply as UTF-8 JSON
 * into a VolleyResponse and passes it to a single listener. The context argument is not stored.
 */
package com.zenvavik.app.network.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Unsigned request. POST params go in a form body; the reply body is parsed into a VolleyResponse.
 */
public class VolleyRequest extends Request<VolleyResponse> {
    private Map<String, String> mParams;
    private Response.Listener<VolleyResponse> mListener;

    public VolleyRequest(Context context, int method, String url, Map<String, String> params,
                         Response.Listener<VolleyResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mParams = params;
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<VolleyResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, "UTF-8");
            // The cache entry comes from the reply's HTTP headers, so caching follows the server's
            // cache directives.
            return Response.success(new VolleyResponse(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(VolleyResponse response) {
        mListener.onResponse(response);
    }
}
