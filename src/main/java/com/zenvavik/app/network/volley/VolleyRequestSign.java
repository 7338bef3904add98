/*
 * Adds the token header on top of VolleyRequest; the token is read from UserManager each time
 * Volley asks for headers, not when the request is built.
 */
package com.zenvavik.app.network.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Signed request: a VolleyRequest that also sends the logged-in user's token in the "accessToken"
 * header.
 */
public class VolleyRequestSign extends VolleyRequest {

    public VolleyRequestSign(int method, String url, Map<String, String> params,
                             Response.Listener<VolleyResponse> listener, Response.ErrorListener errorListener) {
        // No context is passed, which works because VolleyRequest never keeps it.
        super(null, method, url, params, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        User user = UserManager.getInstance().getUser();
        // Without a user the header map stays empty, so the request goes out without a token.
        if (user != null) {
            headers.put("accessToken", user.getAccessToken());
        }
        return headers;
    }
}
