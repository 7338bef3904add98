/*
 * Reads and writes single SharedPreferences values by preference file name and key, with one typed
 * method per value type. Each call looks the file up again through the Context. Writes use apply,
 * so later reads see the new value at once while the disk write runs in the background.
 */
package com.zenvavik.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access by file name and key.
 */
public class BJPreferenceHelper {

    private static SharedPreferences get(Context context, String file) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void write(Context context, String file, String key, String value) {
        get(context, file).edit().putString(key, value).apply();
    }

    public static void write(Context context, String file, String key, boolean value) {
        get(context, file).edit().putBoolean(key, value).apply();
    }

    public static void write(Context context, String file, String key, long value) {
        get(context, file).edit().putLong(key, value).apply();
    }

    public static void writeIntger(Context context, String file, String key, int value) {
        get(context, file).edit().putInt(key, value).apply();
    }

    public static String readString(Context context, String file, String key, String defValue) {
        // defValue comes back only when the key is absent; a key stored with another type throws
        // ClassCastException.
        return get(context, file).getString(key, defValue);
    }

    public static boolean readBoolean(Context context, String file, String key, boolean defValue) {
        return get(context, file).getBoolean(key, defValue);
    }

    public static int readInt(Context context, String file, String key, int defValue) {
        return get(context, file).getInt(key, defValue);
    }

    public static long readLong(Context context, String file, String key, long defValue) {
        return get(context, file).getLong(key, defValue);
    }

    /**
     * Removing a key that is not there changes nothing.
     */
    public static void remove(Context context, String file, String key) {
        get(context, file).edit().remove(key).apply();
    }
}
