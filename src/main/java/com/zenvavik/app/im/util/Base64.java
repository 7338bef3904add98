/*
 * Reads a file or serialises an object to JSON, then encodes the bytes through the single private
 * encoder, so every output uses the same no-wrap flag; decoding reports bad input as IOException.
 */
package com.zenvavik.app.im.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Base64 text for voice files and command payloads, on top of android.util.Base64 (no line breaks).
 */
public class Base64 {

    /**
     * Reads the whole file and returns its bytes as Base64 text.
     */
    public static String encodeFromFile(String path) throws IOException {
        // The whole file is buffered in memory in 4096-byte reads before encoding; the finally
        // block closes the stream even when a read throws.
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return encodeBytes(out.toByteArray());
        } finally {
            in.close();
        }
    }

    /**
     * Writes the object as JSON text (UTF-8) and returns it as Base64, the form the receiving side
     * decodes and parses with JsonUtil.parseMap.
     */
    public static String encodeObject(Serializable object) throws IOException {
        return encodeBytes(JsonUtil.objectToJson(object).getBytes("UTF-8"));
    }

    public static byte[] decode(String text) throws IOException {
        try {
            // DEFAULT on decode also accepts text with line breaks, so wrapped input decodes too.
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Bad characters or padding surface as IOException, the checked type the encoders
            // throw, so callers handle one exception type.
            throw new IOException("Bad Base64 text", e);
        }
    }

    private static String encodeBytes(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
