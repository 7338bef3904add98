// Stand-in for Glide 3's Target: what receives a loaded picture.
package com.bumptech.glide.request.target;

import com.bumptech.glide.request.animation.GlideAnimation;

public interface Target<R> {

    void onResourceReady(R resource, GlideAnimation<? super R> glideAnimation);
}
