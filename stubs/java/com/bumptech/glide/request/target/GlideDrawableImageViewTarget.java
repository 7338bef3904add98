// Stand-in for Glide 3's GlideDrawableImageViewTarget: shows the loaded picture in an ImageView.
package com.bumptech.glide.request.target;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;

public class GlideDrawableImageViewTarget implements Target<GlideDrawable> {
    private final ImageView view;

    public GlideDrawableImageViewTarget(ImageView view) {
        this.view = view;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        // The animation argument is ignored; Glide would animate the change when one is given.
        view.setImageDrawable(resource);
    }
}
