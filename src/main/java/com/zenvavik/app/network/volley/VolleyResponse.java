/*
 * Parses a reply body with fastjson and keeps the envelope fields for ApiRequester to route.
 */
package com.zenvavik.app.network.volley;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Reply envelope {"code":..,"msg":..,"data":..,"result":..}. Success is code 0; data and result
 * are kept as JSON text.
 */
public class VolleyResponse {
    private int code;
    private String msg;
    private String data;
    private String result;

    public VolleyResponse(String json) {
        JSONObject js = JSON.parseObject(json);
        // getIntValue gives 0 when "code" is absent, so a body without it counts as success.
        code = js.getIntValue("code");
        msg = js.getString("msg");
        // Nested objects or arrays are kept as JSON text for callers to parse; a missing field is
        // null.
        data = js.getString("data");
        result = js.getString("result");
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public String getData() {
        return data;
    }

    public String getResult() {
        return result;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessge() {
        return msg;
    }
}
