// Stand-in for LiteSuits' common DisplayUtil: logs and returns the screen's display metrics.
package com.litesuits.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

public class DisplayUtil {
    private static final String TAG = "DisplayUtil";

    public static DisplayMetrics printDisplayInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Log.i(TAG, "widthPixels=" + dm.widthPixels + " heightPixels=" + dm.heightPixels
                + " density=" + dm.density + " densityDpi=" + dm.densityDpi);
        return dm;
    }
}
