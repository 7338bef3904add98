/*
 * Reads the status bar height from the platform's own dimension resource, which is looked up by
 * name at run time.
 */
package com.zenvavik.app.im.util;

import android.content.Context;

/**
 * Device measures.
 */
public class DeviceUtil {

    /**
     * Height of the system status bar in pixels, 0 when the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
