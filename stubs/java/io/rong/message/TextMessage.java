// Stand-in for RongCloud's TextMessage ("RC:TxtMsg", JSON {content, extra}).
package io.rong.message;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
    private final String content;
    private String extra;

    public TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage decode(JSONObject json) {
        TextMessage message = new TextMessage(json.getString("content"));
        message.setExtra(json.getString("extra"));
        return message;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getObjectName() {
        return "RC:TxtMsg";
    }

    @Override
    public JSONObject encode() {
        JSONObject json = new JSONObject();
        json.put("content", content);
        json.put("extra", extra);
        return json;
    }
}
