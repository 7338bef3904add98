/*
 * Static helpers that use fastjson to turn objects into JSON text and to parse JSON text into a
 * Map or a List.
 */
package com.zenvavik.app.im.util;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

/**
 * 功能：Json转换
 */

public class JsonUtil {
    /**
     * 目标对象转Json
     */
    public static String objectToJson(Object object) {
        String json = JSON.toJSONString(object);
        return json;
    }

    /**
     * json 解析成 map
     */
    public static Map<String, Object> parseMap(String json) {
        // Nested objects and arrays keep fastjson's own types inside the returned map.
        Map<String, Object> map = JSON.parseObject(json, Map.class);
        return map;
    }

    /**
     * json 解析成 集合
     */
    public static List<Object> parseList(String json) {
        List<Object> array = JSON.parseArray(json);
        return array;
    }


}
