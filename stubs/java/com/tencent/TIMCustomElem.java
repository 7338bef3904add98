// Stand-in for Tencent IM SDK's TIMCustomElem: an app-defined part (here: UTF-8 text, such as JSON).
package com.tencent;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    @Override
    JSONObject toJson() {
        return json().fluentPut("data", new String(data, StandardCharsets.UTF_8));
    }
}
