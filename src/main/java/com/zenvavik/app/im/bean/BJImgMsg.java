/*
 * An image chat message whose only field, the image URL, is kept as JSON in the content string
 * inherited from BJBaseMsg.
 */
package com.zenvavik.app.im.bean;

import com.zenvavik.app.im.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片消息
 */
public class BJImgMsg extends BJBaseMsg {

    /**
     * Fields are kept as JSON in content, in the same way as the other rich messages.
     */
    private Map<String, Object> map;


    public BJImgMsg() {
        msgType = MsgType.ImgMsg;
        map = new HashMap<String, Object>();
    }

    public void setImageUrl(String imageUrl) {
        map.put("imageUrl", imageUrl);
        // Rebuilds content from the whole map on every set, so the JSON always mirrors the map.
        content = JsonUtil.objectToJson(map);
    }

    public String getImageUrl() {
        String imageUrl = null;
        if (content != null) {
            try {
                map = JsonUtil.parseMap(content);
                // Replaces the map with the parsed one, and String.valueOf turns a missing key
                // into the text "null" rather than a null reference.
                imageUrl = String.valueOf(map.get("imageUrl"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageUrl;
    }

    /**
     * Stores the raw JSON without parsing it, and the map is refreshed from it on the next
     * getImageUrl.
     */
    public void setContent(String jsonStr) {
        this.content = jsonStr;
    }

}
