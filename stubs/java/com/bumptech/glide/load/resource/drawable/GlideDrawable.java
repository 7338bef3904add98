// Stand-in for Glide 3's GlideDrawable: a loaded picture (here always a still bitmap).
package com.bumptech.glide.load.resource.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class GlideDrawable extends BitmapDrawable {

    public GlideDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }
}
