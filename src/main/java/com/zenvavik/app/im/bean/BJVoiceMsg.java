/*
 * Voice message storing the audio as base64 text, a file path and a duration in one JSON object in
 * content. Setters add a key and reserialise the whole map; getters re-parse content on each call
 * with no null check, catching any failure.
 */
package com.zenvavik.app.im.bean;

import com.zenvavik.app.im.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音消息
 *
 */
public class BJVoiceMsg extends BJBaseMsg {

    private Map<String, Object> map;


    public BJVoiceMsg() {
        msgType = MsgType.VcMsg;
        map = new HashMap<String, Object>();
    }

    public void setAudioData(String base64Str) {
        map.put("audioData", base64Str);
        content = JsonUtil.objectToJson(map);
    }

    public String getAudioData() {
        String audioData = null;
        // Unlike the getters on the other message types, content is not checked for null first;
        // any parse failure is caught and null returned.
        try {
            map = JsonUtil.parseMap(content);
            audioData = String.valueOf(map.get("audioData"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioData;
    }

    public void setFilePath(String filePath) {
        map.put("filePath", filePath);
        content = JsonUtil.objectToJson(map);
    }

    public String getFilePath() {
        String filePath = null;
        try {
            map = JsonUtil.parseMap(content);
            filePath = String.valueOf(map.get("filePath"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    public void setDuration(int duration) {
        map.put("duration", duration);
        content = JsonUtil.objectToJson(map);
    }

    public int getDuration() {
        int duration = 0;
        try {
            map = JsonUtil.parseMap(content);
            // A missing key makes parseInt see "null" and throw; the catch leaves duration at 0,
            // so 0 means both unset and unparseable.
            duration = Integer.parseInt(String.valueOf(map.get("duration")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Leaves the map unchanged, so a setter called next rewrites content from the old map.
     */
    public void setContent(String jsonStr) {
        this.content = jsonStr;
    }

}
