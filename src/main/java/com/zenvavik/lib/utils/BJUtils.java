/*
 * Static helpers that share no state apart from the "bj_uuid" preferences: string joining and null
 * checks, MD5 hex, an installed-package check, Base64 image decoding, dp-to-pixel conversion and a
 * per-install id.
 */
package com.zenvavik.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Small helpers. getUUID is a random UUID made on first use and kept in the "bj_uuid" preferences.
 */
public class BJUtils {

    public static String formatParams(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(String.valueOf(part));
        }
        return sb.toString();
    }

    public static String getStr(String str) {
        // Turns null into "" so callers can append the result without checking.
        return str == null ? "" : str;
    }

    public static boolean isEmpty(String str) {
        // Only null and the zero-length string count as empty; " " does not.
        return str == null || str.length() == 0;
    }

    public static String getMd5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // str must not be null; the 16 digest bytes become 32 lowercase hex characters.
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask turns each byte into a value from 0 to 255, so every byte prints as
                // exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean checkWechatInstall(Context context) {
        try {
            // The lookup throws when the package is absent; flags 0 asks for no extra information.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Bitmap createBitmapFromBase64(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bj_uuid", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        // The id is made once and stored; clearing the app's data produces a new one.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
