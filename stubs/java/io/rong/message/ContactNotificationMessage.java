// Stand-in for RongCloud's ContactNotificationMessage ("RC:ContactNtf", JSON {operation, sourceUserId, targetUserId, message, extra}).
package io.rong.message;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.model.MessageContent;

public class ContactNotificationMessage extends MessageContent {
    private final String operation;
    private final String sourceUserId;
    private final String targetUserId;
    private final String message;
    private String extra;

    private ContactNotificationMessage(String operation, String sourceUserId, String targetUserId, String message) {
        this.operation = operation;
        this.sourceUserId = sourceUserId;
        this.targetUserId = targetUserId;
        this.message = message;
    }

    public static ContactNotificationMessage obtain(String operation, String sourceUserId, String targetUserId,
                                                    String message) {
        return new ContactNotificationMessage(operation, sourceUserId, targetUserId, message);
    }

    /**
     * Built from a JSONObject; the library builds a received notification from its encoded bytes.
     */
    public static ContactNotificationMessage decode(JSONObject json) {
        ContactNotificationMessage notification = obtain(json.getString("operation"),
                json.getString("sourceUserId"), json.getString("targetUserId"), json.getString("message"));
        notification.setExtra(json.getString("extra"));
        return notification;
    }

    public String getOperation() {
        return operation;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getObjectName() {
        return "RC:ContactNtf";
    }

    @Override
    public JSONObject encode() {
        JSONObject json = new JSONObject();
        json.put("operation", operation);
        json.put("sourceUserId", sourceUserId);
        json.put("targetUserId", targetUserId);
        json.put("message", message);
        json.put("extra", extra);
        return json;
    }
}
