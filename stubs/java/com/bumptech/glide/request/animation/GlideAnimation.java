// Stand-in for Glide 3's GlideAnimation: how a picture appears (the stand-in shows it at once, passing null).
package com.bumptech.glide.request.animation;

public interface GlideAnimation<R> {
}
