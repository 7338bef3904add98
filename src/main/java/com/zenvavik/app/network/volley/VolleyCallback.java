/*
 * Implements every VolleyListener method with an empty body, so a subclass can override only the
 * events it needs.
 */
package com.zenvavik.app.network.volley;

public class VolleyCallback implements VolleyListener {
    @Override
    public void onPreRequest(String data) {

    }

    @Override
    public void onRequestSuccess(VolleyResponse response) {

    }

    @Override
    public void onRequestError(int errorNo, String strMsg) {

    }

    @Override
    public void onRequestFail(int code , String msg) {

    }
}
