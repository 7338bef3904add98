// Stand-in for RongCloud IMLib's MessageContent: a message body, carried as JSON under its object name.
package io.rong.imlib.model;

import com.alibaba.fastjson.JSONObject;

public abstract class MessageContent {

    /** The type name the backend carries, e.g. "RC:TxtMsg". */
    public abstract String getObjectName();

    /**
     * Returns JSON here; the library's encode returns the body as bytes.
     */
    public abstract JSONObject encode();
}
