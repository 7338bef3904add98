// Stand-in for RongCloud's CommandNotificationMessage ("RC:CmdNtf", JSON {name, data}).
package io.rong.message;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.model.MessageContent;

public class CommandNotificationMessage extends MessageContent {
    private final String name;
    private final String data;

    private CommandNotificationMessage(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public static CommandNotificationMessage obtain(String name, String data) {
        return new CommandNotificationMessage(name, data);
    }

    /**
     * Built from a JSONObject; the library builds a received message from its encoded bytes.
     */
    public static CommandNotificationMessage decode(JSONObject json) {
        return new CommandNotificationMessage(json.getString("name"), json.getString("data"));
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    @Override
    public String getObjectName() {
        return "RC:CmdNtf";
    }

    @Override
    public JSONObject encode() {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("data", data);
        return json;
    }
}
