// Stand-in for Tencent IM SDK's TIMTextElem: a text part.
package com.tencent;

import com.alibaba.fastjson.JSONObject;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }

    @Override
    JSONObject toJson() {
        return json().fluentPut("text", text);
    }
}
