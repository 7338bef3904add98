/*
 * Shared helpers for the wallet tests, built on AppTest's backend and waiting. signIn puts a
 * backend user into UserManager. call then posts form bodies to the backend's wallet API with that
 * user's access token, so signIn must come first. back delivers a finished screen's result by
 * hand, and waitForToast waits for a toast's text.
 */
package com.zenvavik.app.wallet;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.manager.UserManager;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the wallet tests share: a signed-in user, the stand-in's wallet calls for setting up, results between screens. */
abstract class WalletScreens extends AppTest {

    /**
     * A form-encoded body where + stands for a space, so tests edit it in its encoded form.
     */
    static final String ADDRESS = "userName=Alice+Liddell&address1=Main+Street&address2=12&city=Springfield&state=Illinois"
            + "&zipcode=62701&countryId=840";

    protected void signIn(String biuId) {
        // The backend's sign-in reply is turned into JSON text and parsed back as the app's User,
        // copying its fields into the class that UserManager keeps.
        UserManager.getInstance().setUser(JSON.parseObject(backend.signIn(backend.findUser(biuId)).toJSONString(), User.class));
    }

    /** Calls the stand-in's wallet API as the signed-in user (for what a test needs to be there already); returns data. */
    protected static JSONObject call(String path, String form) throws IOException {
        // The base URL comes from the system property zenvavik.backend. Without it the URL begins
        // with null, and construction fails with MalformedURLException.
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("zenvavik.backend") + path).openConnection();
        http.setRequestProperty("accessToken", UserManager.getInstance().getUser().getAccessToken());
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Asking for output makes HttpURLConnection send a POST carrying the body written below.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // The \A delimiter reads the whole reply as one token. Only its data object is
            // returned, or null when the reply has none.
            return JSON.parseObject(in.useDelimiter("\\A").next()).getJSONObject("data");
        }
    }

    /** Hands the result a finished screen set to the screen that started it, as the system does. */
    protected static void back(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void waitForToast(String text) {
        try {
            waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }
}
