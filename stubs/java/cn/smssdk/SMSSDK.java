// Stand-in for MobTech's SMSSDK: asks the backend ("zenvavik.backend" + /sms/send) to send the SMS code.
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.BackendCall;

/**
 * Handlers are called on the main looper. A sent code gives (EVENT_GET_VERIFICATION_CODE,
 * RESULT_COMPLETE, Boolean.FALSE), false meaning "not smart-verified, a code was sent"; a failure
 * gives RESULT_ERROR with a Throwable.
 */
public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();

    /** The backend stand-in needs no app key. */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterAllEventHandler() {
        HANDLERS.clear();
    }

    /**
     * No SMS service is contacted in this stub: the request goes to the backend, and no submit
     * step exists, so this is the only event reported.
     */
    public static void getVerificationCode(final String country, final String phone) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int result;
                Object data;
                try {
                    JSONObject reply = send(country, phone);
                    if (reply.getIntValue("code") == 0) {
                        result = RESULT_COMPLETE;
                        data = Boolean.FALSE;
                    } else {
                        result = RESULT_ERROR;
                        data = new Exception(reply.getString("msg"));
                    }
                } catch (IOException | RuntimeException e) {
                    // RuntimeException: a reply that is not the JSON envelope
                    result = RESULT_ERROR;
                    data = e;
                }
                notifyHandlers(result, data);
            }
        }, "SMSSDK");
        thread.setDaemon(true);
        thread.start();
    }

    private static JSONObject send(String country, String phone) throws IOException {
        return BackendCall.request("POST", "/sms/send",
                "country=" + BackendCall.encode(country) + "&phone=" + BackendCall.encode(phone), BackendCall.TIMEOUT);
    }

    private static void notifyHandlers(final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : HANDLERS) {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, result, data);
                }
            }
        });
    }
}
