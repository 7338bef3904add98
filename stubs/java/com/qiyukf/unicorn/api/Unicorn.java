// Stand-in for Qiyu's Unicorn customer service: not available in this build, it says so.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Unicorn {
    private static final String TAG = "Unicorn";

    private static YSFOptions options;

    /**
     * Context and app key are ignored; Qiyu's init starts its SDK with them.
     */
    public static void init(Context context, String appKey, YSFOptions ysfOptions) {
        options = ysfOptions;
    }

    public static boolean isServiceAvailable() {
        return options != null;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.i(TAG, "openServiceActivity " + title + " source uri=" + source.uri + " title=" + source.title
                + " custom=" + source.custom);
        Toast.makeText(context, "Customer service is not available in this build", Toast.LENGTH_SHORT).show();
    }
}
