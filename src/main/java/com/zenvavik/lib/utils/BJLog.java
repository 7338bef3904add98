/*
 * Thin wrappers over android.util.Log for debug and error messages with a given tag.
 */
package com.zenvavik.lib.utils;

import android.util.Log;

public class BJLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
