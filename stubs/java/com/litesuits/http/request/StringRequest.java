// Stand-in for LiteHttp's StringRequest: a request whose reply body is read as a String.
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;

public class StringRequest {
    private final String url;
    private HttpMethods method = HttpMethods.Get;
    private HttpListener<String> httpListener;
    private MultipartBody httpBody;

    public StringRequest(String url) {
        this.url = url;
    }

    public StringRequest setMethod(HttpMethods method) {
        this.method = method;
        return this;
    }

    public StringRequest setHttpListener(HttpListener<String> httpListener) {
        this.httpListener = httpListener;
        return this;
    }

    /**
     * Only a multipart body is accepted, where LiteHttp takes any HttpBody.
     */
    public StringRequest setHttpBody(MultipartBody httpBody) {
        this.httpBody = httpBody;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethods getMethod() {
        return method;
    }

    public HttpListener<String> getHttpListener() {
        return httpListener;
    }

    public MultipartBody getHttpBody() {
        return httpBody;
    }
}
