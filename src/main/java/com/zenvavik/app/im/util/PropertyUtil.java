/*
 * Looks up one key in the base.properties asset and loads the file again on every call.
 */
package com.zenvavik.app.im.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class PropertyUtil {
    /**
     * 获取配置下的属性
     */
    public static String getProperty(Context context, String key) {
        Properties props = new Properties();
        String value = null;
        // A missing asset or a bad file is printed and returns null, the same result as an absent
        // key.
        try {
            InputStream pps = context.getAssets().open("base.properties");
            props.load(pps);
            value = props.getProperty(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
