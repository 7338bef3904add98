// Stand-in for the IM service's delivery (/im/*): clients connect with the IM token issued at sign-in, long-poll
// their messages and send to other users; a second connection of the same user takes over and the first is kicked.
package com.zenvavik.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ImRoutes {

    private ImRoutes() {
    }

    static void install(Backend b) {
        Map<String, String> activeToken = new HashMap<>();
        Set<String> kicked = new HashSet<>();
        b.route("/im/connect", c -> {
            JSONObject u = imUser(b, c.require("token"));
            String old = activeToken.put(u.getString("userId"), u.getString("imToken"));
            if (old != null && !old.equals(u.getString("imToken"))) kicked.add(old);
            b.notifyAll();
            JSONObject data = new JSONObject();
            data.put("userId", u.getString("userId"));
            return data;
        });
        b.route("/im/poll", c -> {
            String token = c.require("token");
            JSONArray events = new JSONArray();
            long end = System.currentTimeMillis() + 1000;
            while (events.isEmpty() && System.currentTimeMillis() < end) {
                if (kicked.remove(token)) {
                    events.add(new JSONObject().fluentPut("type", "kicked"));
                    break;
                }
                List<JSONObject> inbox = b.inbox(imUser(b, token).getString("userId"));
                events.addAll(inbox);
                inbox.clear();
                if (events.isEmpty()) b.wait(200);
            }
            return events;
        });
        b.route("/im/send", c -> {
            JSONObject from = imUser(b, c.require("token"));
            return new JSONObject().fluentPut("messageId", b.deliver(from.getString("userId"), c.require("targetId"),
                    c.param("conversationType"), c.require("objectName"), JSONObject.parseObject(c.require("content"))));
        });
    }

    private static JSONObject imUser(Backend b, String token) {
        for (JSONObject u : b.users.values()) {
            if (token.equals(u.getString("imToken"))) return u;
        }
        throw new Backend.Fail(1001, "IM token incorrect");
    }
}
