/*
 * Keeps short-lived strings on disk so they survive restarts. put writes the expiry and the value
 * into one file per key, and getAsString reads them back. A file is deleted only when it is read
 * after its time has passed, so stale entries stay on disk until then. One shared instance serves
 * the whole process.
 */
package com.zenvavik.lib.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * String cache with expiry. Each entry is a file under the cache dir named by the key's MD5; its
 * first line is the expiry time in milliseconds, the rest is the value. getAsString returns null
 * for a missing or expired entry.
 */
public class ACache {
    private static ACache mInstance;
    private File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        mCacheDir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        if (mInstance == null) {
            // The first caller's cache dir is used; later calls get the same instance whatever
            // Context they pass.
            mInstance = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return mInstance;
    }

    public void put(String key, String value, int saveTime) {
        File file = new File(mCacheDir, BJUtils.getMd5(key));
        // saveTime is in seconds, and multiplying by 1000L keeps the product in long so large
        // values can't overflow int; with 60 at time t, the expiry is t + 60000.
        long expiry = System.currentTimeMillis() + saveTime * 1000L;
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            // The value follows the first newline; a put with the same key overwrites the whole
            // file.
            writer.write(expiry + "\n" + value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File file = new File(mCacheDir, BJUtils.getMd5(key));
        if (!file.exists()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        long expiry;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            // readLine takes the first line without its newline, and the loop then reads the rest
            // of the value exactly, newlines included.
            expiry = Long.parseLong(reader.readLine());
            char[] buf = new char[1024];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // An expired entry is deleted here and reported as missing, just like a file that never
        // existed.
        if (System.currentTimeMillis() > expiry) {
            file.delete();
            return null;
        }
        return sb.toString();
    }
}
