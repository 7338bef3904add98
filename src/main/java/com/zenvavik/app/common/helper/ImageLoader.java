package com.zenvavik.app.common.helper;

import android.app.Activity;
import android.widget.ImageView;

import com.zenvavik.app.common.callback.ResultCallback;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.a.b;
import com.bumptech.glide.request.a.c;
import com.bumptech.glide.request.b.d;

public class ImageLoader {
    public static void load(String url, ImageView imageView, Activity activity) {
        g_2
                .a(activity)
                .a(url)
                .a(true)
                .a(DiskCacheStrategy.ALL)
                .a(imageView);
    }

    public static void loadWithCallback(String url, ImageView iv, Activity activity, final ResultCallback callback) {
        g_2.a(activity).a(url)
                .a(true)
                .a(DiskCacheStrategy.ALL)
                .a(new d(iv) {
                    @Override
                    public void a(b resource, c<? super b> animation) {
                        super.a(resource, animation);
                        callback.onSuccess(null);
                    }
                });
    }
}
