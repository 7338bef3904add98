/*
 * Receives request outcomes from VolleyHttpClient: cached data before sending, success, transport
 * error, or a failed server response.
 */
package com.zenvavik.app.network.volley;

public interface VolleyListener {
    public void onPreRequest(String data);

    public void onRequestSuccess(VolleyResponse response);

    public void onRequestError(int errorNo, String strMsg);

    public void onRequestFail(int code , String msg);
}
