// Stand-in for LiteSuits' android-log Log: hands each line on to android.util.Log while isPrint is set.
package com.litesuits.android.log;

public class Log {
    private static final String TAG = "Log";

    public static boolean isPrint = true;

    public static void d(String tag, Object msg) {
        if (isPrint) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Object msg) {
        if (isPrint) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (isPrint) {
            android.util.Log.w(TAG, msg);
        }
    }
}
