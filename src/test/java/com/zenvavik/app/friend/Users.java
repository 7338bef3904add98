/*
 * Lets tests act as two users against the backend. signIn puts a backend sign-in reply into
 * UserManager so the app runs as that user. add creates an account whose profile holds only a
 * nickname. call makes an HTTP form POST with a freshly issued access token, as a second user's
 * client would. All three take the same Backend object, and call needs the zenvavik.backend system
 * property to hold the base URL that each path is appended to.
 */
package com.zenvavik.app.friend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.backend.Backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The app's user, and a second user played by the test's own calls to the stand-in. */
final class Users {

    private Users() {
    }

    /** Signs a user in to the app as a login does; returns the userId. */
    static String signIn(Backend backend, String biuId) {
        // The sign-in reply is written to a JSON string and parsed back so fastjson maps its
        // fields onto the User bean.
        UserManager.getInstance().setUser(JSON.parseObject(
                backend.signIn(backend.findUser(biuId)).toJSONString(), User.class));
        return UserManager.getInstance().getUser().getUserId();
    }

    /** A user who is not in users.json. */
    static String add(Backend backend, String biuId, String phone, String nickname) {
        return backend.addUser(biuId, phone, Backend.md5(biuId), new JSONObject().fluentPut("nickname", nickname))
                .getString("userId");
    }

    /** Posts to the stand-in as another user's client does (params: name, value, ...); returns the reply. */
    static JSONObject call(Backend backend, String biuId, String path, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Params are read as name/value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException; only values are URL-encoded, e.g. ("a", "x y") gives
        // a=x+y.
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("zenvavik.backend") + path).openConnection();
        conn.setRequestMethod("POST");
        // Each call signs the user in again to get the token, so a token issued earlier may stop
        // being accepted, as ChatOfflineTest shows for the app's own session.
        conn.setRequestProperty("accessToken", backend.signIn(backend.findUser(biuId)).getString("accessToken"));
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // HttpURLConnection throws on getInputStream for statuses of 400 or more, so those replies
        // are read from the error stream and still parsed and returned.
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        return JSON.parseObject(body.toString("UTF-8"));
    }
}
