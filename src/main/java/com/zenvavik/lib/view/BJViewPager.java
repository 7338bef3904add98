/*
 * ViewPager whose page-change speed can be set through setSpeed.
 */
package com.zenvavik.lib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * 可设置翻页速度的 ViewPager
 */
public class BJViewPager extends ViewPager {

    public BJViewPager(Context context) {
        super(context);
    }

    public BJViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces ViewPager's own scroller, so page changes take the scroller's duration.
     */
    public void setSpeed(BJSpeedScroller scroller) {
        try {
            // mScroller is a private field of ViewPager and can only be reached through
            // reflection, so this name must match the support library in use.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (NoSuchFieldException e) {
            // If the field can't be found or set, the error is printed and the default scroller
            // stays in place.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
