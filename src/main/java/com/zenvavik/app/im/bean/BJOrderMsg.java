/*
 * Order summary message whose fields live only as a JSON string in the inherited content. Each
 * getter re-parses content into the map and reads one key, so reads always reflect the latest
 * content. Each setter puts one key into the map and re-serialises the whole map back into
 * content. Because setContent does not touch the map, a setter called after setContent but before
 * any getter writes JSON holding only the keys already in the map, replacing what setContent
 * stored.
 */
package com.zenvavik.app.im.bean;

import android.util.Log;

import com.zenvavik.app.im.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单消息
 */
public class BJOrderMsg extends BJBaseMsg {

    /**
     * Working copy of the JSON fields; replaced by each getter's parse and added to by each
     * setter.
     */
    private Map<String, Object> map;


    public BJOrderMsg() {
        msgType = MsgType.OrderMsg;
        map = new HashMap<String, Object>();
    }
    // JSON format

    /*{
        "orderNo":"",
            "imgs":[img1,img2,...],
        "orderCount":1,
            "total":"1000",
            "state":"",
            "fee":"10"
    }*/

    public String getOrderNo() {
        String orderNo = null;
        if (content != null) {
            try {
                map = JsonUtil.parseMap(content);
                // A missing key gives the text "null" here rather than a null reference, since
                // String.valueOf renders null that way.
                orderNo = String.valueOf(map.get("orderNo"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return orderNo;
    }

    public List<String> getImgs() {
        List<String> imgs = null;
        if (content != null) {
            try {
                map = JsonUtil.parseMap(content);
                // Unchecked cast; returns null when content is null, fails to parse, or has no
                // "imgs" key.
                imgs = (List<String>) map.get("imgs");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imgs;
    }
    public Integer getOrderCount(){
        Integer orderCount = null;
        if (content != null) {
            try {
                map = JsonUtil.parseMap(content);
                // A missing key becomes "null", which parseInt rejects; the exception is caught
                // and null is returned.
                orderCount =Integer.parseInt(String.valueOf(map.get("orderCount")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return orderCount;
    }
    public String getTotal(){
        String total = null;
        if (content != null) {
            try {
                map = JsonUtil.parseMap(content);
                total =String.valueOf(map.get("total"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return total;
    }
    public String getState(){
        String state = null;
        if (content != null) {
            try {
                map = JsonUtil.parseMap(content);
                map.get("state");

                Log.i("test","1111111");
                // A missing "state" key throws on toString, which is caught, so the method returns
                // null instead of the text "null".
                state =map.get("state").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return state;
    }
    public String getFee(){
        String fee = null;
        if (content != null) {
            try {
                map = JsonUtil.parseMap(content);
                fee =String.valueOf(map.get("fee"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fee;
    }

    public void setOrderNo(String orderNo) {
        map.put("orderNo", orderNo);
        content = JsonUtil.objectToJson(map);
    }
    public void setImgs(List<String> imgs) {
        map.put("imgs", imgs);
        content = JsonUtil.objectToJson(map);
    }
    public void setOrderCount(Integer orderCount) {
        map.put("orderCount", orderCount);
        content = JsonUtil.objectToJson(map);
    }

    public void setTotal(String total) {
        map.put("total", total);
        content = JsonUtil.objectToJson(map);
    }
    public void setState(String state) {
        map.put("state", state);
        content = JsonUtil.objectToJson(map);
    }
    public void setFee(String fee) {
        map.put("fee", fee);
        content = JsonUtil.objectToJson(map);
    }

    /**
     * Replaces the JSON wholesale without re-parsing, leaving the map as it was.
     */
    public void setContent(String jsonStr) {
        this.content = jsonStr;
    }

}
