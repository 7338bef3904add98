/*
 * Scroller whose page-turn time is set by the caller instead of being worked out from the
 * distance; it is meant to be passed to BJViewPager.setSpeed.
 */
package com.zenvavik.lib.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 可设置滚动时长的 Scroller，供 ViewPager 控制翻页速度
 */
public class BJSpeedScroller extends Scroller {
    /**
     * Stays at 250 ms until a setter changes it; both setters do the same thing.
     */
    private int mDuration = 250;

    public BJSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored, so every scroll, including those ViewPager starts
        // itself, takes mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
