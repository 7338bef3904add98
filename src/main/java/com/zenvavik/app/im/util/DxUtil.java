/*
 * Converts dp to whole pixels, rounding half up: 3 dp at density 1.5 gives 4.5 + 0.5, which
 * truncates to 5.
 */
package com.zenvavik.app.im.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DxUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
