// Stand-in for Glide 3's DiskCacheStrategy: whether loaded pictures are kept on disk (NONE: not).
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    ALL, NONE, SOURCE, RESULT
}
