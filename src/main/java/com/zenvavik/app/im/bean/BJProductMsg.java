/*
 * Product description message that stores all its fields as one JSON object in the inherited
 * content. Getters parse content afresh on every call, replace the map with the result, and return
 * one field, or null when content is null or parsing fails. Setters add one key to the map and
 * rewrite content from the entire map, so several setters on a new message build up one JSON
 * object. setContent swaps the JSON without updating the map.
 */
package com.zenvavik.app.im.bean;

import com.zenvavik.app.im.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品消息
 */
public class BJProductMsg extends BJBaseMsg {

    /**
     * Holds the fields last parsed or set; setters serialise this whole map into content.
     */
    private Map<String, Object> map;


    public BJProductMsg() {
        msgType = MsgType.ProductMsg;
        map = new HashMap<String, Object>();
    }
    // JSON format

    /*{
        "sellerId": 1,
            "productId": 1,
            "intro": "",
            "price": "",
            "img": "",
            "sellOut": ""
        }*/

    public Long getSellerId() {
        Long sellerId = null;
        if (content != null) {
            try {
                map = JsonUtil.parseMap(content);
                // Goes through a string so any stored form is accepted; a missing key gives
                // "null", parseLong throws, and null is returned.
                sellerId = Long.parseLong(String.valueOf(map.get("sellerId")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sellerId;
    }

    public void setSellerId(long sellerId) {
        map.put("sellerId", sellerId);
        content = JsonUtil.objectToJson(map);
    }

    public Long getProductId() {
        Long productId = null;
        if (content != null) {
            try {
                map = JsonUtil.parseMap(content);
                productId = Long.parseLong(String.valueOf(map.get("productId")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return productId;
    }

    public void setProductId(long productId) {
        map.put("productId", productId);
        content = JsonUtil.objectToJson(map);
    }

    public String getImg() {
        String img = null;
        if (content != null) {
            try {
                map = JsonUtil.parseMap(content);
                // A missing "img" key yields the text "null", not a null reference.
                img = String.valueOf(map.get("img"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return img;
    }

    public void setImg(String img) {
        map.put("img", img);
        content = JsonUtil.objectToJson(map);
    }

    public String getIntro() {
        String intro = null;
        if (content != null) {
            try {
                map = JsonUtil.parseMap(content);
                intro = String.valueOf(map.get("intro"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return intro;
    }

    public void setIntro(String intro) {
        map.put("intro", intro);
        content = JsonUtil.objectToJson(map);
    }
    public String getPrice(){
        String price = null;
        if (content != null) {
            try {
                map = JsonUtil.parseMap(content);
                price = String.valueOf(map.get("price"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return price;
    }
    public void setPrice(String price) {
        map.put("price", price);
        content = JsonUtil.objectToJson(map);
    }
    public String getSellOut() {
        String sellOut = null;
        if (content != null) {
            try {
                map = JsonUtil.parseMap(content);
                // As with the other string getters, an absent key returns "null" as text.
                sellOut = String.valueOf(map.get("sellOut"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sellOut;
    }

    public void setSellOut(String sellOut) {
        map.put("sellOut", sellOut);
        content = JsonUtil.objectToJson(map);
    }

    /**
     * Stores the JSON as given; the map is only refreshed by the next getter call.
     */
    public void setContent(String jsonStr) {
        this.content = jsonStr;
    }

}
