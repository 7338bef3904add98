// Shared by the stand-ins that talk to the backend stand-in (RongIM, Tencent IM, SMSSDK): one form request to the
// server that the system property "zenvavik.backend" names, and the threads they report on.
package standin;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class BackendCall {
    public static final int TIMEOUT = 10000;

    private BackendCall() {
    }

    /** Sends to the backend and returns its reply envelope, also for HTTP error statuses. */
    public static JSONObject request(String method, String pathAndQuery, String form, int readTimeout)
            throws IOException {
        String backend = System.getProperty("zenvavik.backend");
        if (backend == null) {
            throw new IOException("zenvavik.backend is not set, no service");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(backend + pathAndQuery).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(readTimeout);
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        JSONObject reply = JSON.parseObject(body.toString("UTF-8"));
        if (reply == null) {
            throw new IOException("empty reply from " + pathAndQuery);
        }
        return reply;
    }

    public static String encode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    public static void background(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    public static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
