// Stand-in for RongCloud's VoiceMessage ("RC:VcMsg", JSON {content: base64 audio, duration, extra}).
package io.rong.message;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
    private final int duration;
    private String base64;
    private String extra;

    private VoiceMessage(int duration) {
        this.duration = duration;
    }

    /** The local file uri is not carried; the audio goes as base64 (setBase64). */
    public static VoiceMessage obtain(Uri uri, int duration) {
        return new VoiceMessage(duration);
    }

    public static VoiceMessage decode(JSONObject json) {
        VoiceMessage message = new VoiceMessage(json.getIntValue("duration"));
        message.setBase64(json.getString("content"));
        message.setExtra(json.getString("extra"));
        return message;
    }

    public int getDuration() {
        return duration;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getObjectName() {
        return "RC:VcMsg";
    }

    @Override
    public JSONObject encode() {
        JSONObject json = new JSONObject();
        json.put("content", base64);
        json.put("duration", duration);
        json.put("extra", extra);
        return json;
    }
}
