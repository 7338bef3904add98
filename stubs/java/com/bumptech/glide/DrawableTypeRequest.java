// Stand-in for Glide 3's DrawableTypeRequest (with DrawableRequestBuilder's options): hands the load on to
// Universal Image Loader, which the Application configures.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class DrawableTypeRequest {
    private final Context context;
    private final String url;
    private boolean centerCrop;
    private boolean skipMemoryCache;
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.RESULT;

    DrawableTypeRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public DrawableTypeRequest centerCrop() {
        centerCrop = true;
        return this;
    }

    public DrawableTypeRequest skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }

    public DrawableTypeRequest diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public void into(ImageView view) {
        // Only the ImageView's scale type changes; Glide's centerCrop() would instead crop the
        // bitmap itself.
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.getInstance().displayImage(url, view, options());
    }

    /** The target gets the picture once it is loaded (nothing on a failure). */
    public <Y extends Target<GlideDrawable>> Y into(final Y target) {
        ImageLoader.getInstance().loadImage(url, options(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                target.onResourceReady(new GlideDrawable(context.getResources(), loadedImage), null);
            }
        });
        return target;
    }

    private DisplayImageOptions options() {
        // Only NONE turns disk caching off here; SOURCE, RESULT and ALL all cache the same way,
        // whereas Glide keeps the source data, the transformed result or both.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(!skipMemoryCache)
                .cacheOnDisk(diskCacheStrategy != DiskCacheStrategy.NONE)
                .build();
    }
}
