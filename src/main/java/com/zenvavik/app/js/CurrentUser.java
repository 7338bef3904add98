/*
 * Exposes the logged-in user to JavaScript in a web view: getUser reads UserManager's in-memory
 * user and turns selected fields into one JSON string.
 */
package com.zenvavik.app.js;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.manager.UserManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class CurrentUser {

    /**
     * The logged-in user as JSON (userId, biuId, nickname, avatar, accessToken), or "" when no
     * user is set.
     */
    @JavascriptInterface
    public String getUser() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return "";
        }
        // LinkedHashMap keeps insertion order, so the JSON keys come out in the order userId,
        // biuId, nickname, avatar, accessToken.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userId", user.getUserId());
        map.put("biuId", user.getBiuId());
        map.put("nickname", user.getNickname());
        map.put("avatar", user.getAvatar());
        map.put("accessToken", user.getAccessToken());
        return JSON.toJSONString(map);
    }
}
