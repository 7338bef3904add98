/*
 * Wraps Universal Image Loader's shared ImageLoader behind a single instance that is created on
 * first use, and adds one default set of display options. init must run before display, because it
 * both configures the library and builds the options that display passes along.
 */
package com.zenvavik.lib.utils;

import android.widget.ImageView;

import com.zenvavik.lib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 一个图片加载，ImageLoader的代理
 */
public class BJImageLoader {

    private ImageLoader imageLoader;
    private static BJImageLoader instance;

    private DisplayImageOptions defaultDisplayOptions;

    private BJImageLoader ( ) {
        imageLoader = ImageLoader.getInstance( );
    }

    public static BJImageLoader getInstance() {
        if ( instance == null ) {
            instance = new BJImageLoader();
        }
        return instance;
    }

    public ImageLoader getImageLoader ( ) {
        return imageLoader;
    }

    public void init (ImageLoaderConfiguration configuration) {
        imageLoader.init( configuration );
        // Shows the empty icon while loading and for an empty URI, caches on disk but not in
        // memory, and fades each image in over 100 ms.
        defaultDisplayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading( R.mipmap.icon_empty ) // resource or drawable
                .showImageForEmptyUri( R.mipmap.icon_empty) // resource or drawable
                .cacheOnDisk( true )
                .cacheInMemory( false )
                .displayer( new FadeInBitmapDisplayer( 100 ) )// 设置动画
                .build();

    }

    public void clearDiskCache () {
        imageLoader.clearDiskCache( );
    }

    public void display(String uri, ImageView imageView) {
        imageLoader.displayImage( uri, imageView, defaultDisplayOptions);
    }
}
