// Stand-in for the app's user API (/user/*): accounts, sign-in and profiles, kept in the Backend's memory.
package com.zenvavik.backend;

import com.alibaba.fastjson.JSONObject;

final class UserRoutes {

    private UserRoutes() {
    }

    static void install(Backend b) {
        b.route("/user/login", c -> {
            JSONObject u = b.findUser(c.require("id", "userName"));
            if (u == null || !u.getString("password").equalsIgnoreCase(c.require("password"))) {
                throw new Backend.Fail(2001, "Wrong ID or password");
            }
            return b.signIn(u);
        });
        b.route("/user/autoRegister", c -> {
            String clientCode = c.require("clientCode");
            for (JSONObject u : b.users.values()) {
                if (clientCode.equals(u.getString("clientCode"))) return b.signIn(u);
            }
            JSONObject u = b.addUser(null, null, Backend.md5(clientCode), null);
            u.put("clientCode", clientCode);
            return b.signIn(u);
        });
    }
}
