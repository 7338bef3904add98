/*
 * Static helpers that load an image URL into an ImageView with Glide, tied to the given Activity's
 * lifecycle. Both skip the memory cache and keep every cached form on disk. loadWithCallback also
 * reports success through a ResultCallback.
 */
package com.zenvavik.app.common.helper;

import android.app.Activity;
import android.widget.ImageView;

import com.zenvavik.app.common.callback.ResultCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class ImageLoader {
    public static void load(String url, ImageView imageView, Activity activity) {
        Glide
                .with(activity)
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadWithCallback(String url, ImageView iv, Activity activity, final ResultCallback callback) {
        Glide.with(activity).load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new GlideDrawableImageViewTarget(iv) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        // Calling super first puts the drawable into the view, and the callback
                        // then gets null as its result. Only a successful load reaches the
                        // callback.
                        super.onResourceReady(resource, animation);
                        callback.onSuccess(null);
                    }
                });
    }
}
