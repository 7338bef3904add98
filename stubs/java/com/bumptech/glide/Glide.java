// Stand-in for Glide 3's Glide: image requests, loaded by Universal Image Loader (set up by the Application).
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        // Each call gives a new manager tied to no lifecycle, unlike Glide's with().
        return new RequestManager(context);
    }
}
