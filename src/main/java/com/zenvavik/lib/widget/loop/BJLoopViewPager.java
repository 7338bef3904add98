/*
 * Makes a ViewPager wrap around by giving it an adapter with one extra page at each end. Inner
 * page 0 repeats the last real page, and the final inner page repeats the first. When a scroll
 * settles on one of these copies, the page-change listener jumps without animation to the real
 * page with the same content, so swiping can continue in either direction. A Handler timer turns
 * one page every four seconds; it pauses while the pager is touched and stops on detach. The
 * listener reports real indexes to IOnLoopViewPagerSelected.
 */
package com.zenvavik.lib.widget.loop;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环轮播的 ViewPager：首尾各加一页假页，滑到假页时无动画跳回对应的真页；定时自动翻页
 */
public class BJLoopViewPager extends ViewPager {
    /**
     * This is the delay, in milliseconds, between automatic page turns.
     */
    private static final int TIMER_DELAY = 4000;

    private LoopPagerAdapter mLoopAdapter;
    /**
     * The setting is kept here so that an adapter set later gets it too.
     */
    private boolean mBoundaryCaching = false;
    private IOnLoopViewPagerSelected mOnPagerSelectedListener;
    private Handler mHandler = new Handler();
    private Runnable mImageTimerTask = new Runnable() {
        @Override
        public void run() {
            // With one real page or none there is nothing to loop, but the task still reposts
            // itself below.
            if (mLoopAdapter != null && mLoopAdapter.getRealCount() > 1) {
                // a scroll that has not settled may have left a boundary copy current
                setCurrentItem(toInnerCurrent(), false);
                // The pager then animates to the next inner page. From the last real page that is
                // the copy of the first, which the idle listener turns into the first real page.
                setCurrentItem(getCurrentItem() + 1, true);
            }
            // The task reposts itself on every run, so the timer runs until stopImageTimerTask
            // removes it.
            mHandler.postDelayed(this, TIMER_DELAY);
        }
    };

    public BJLoopViewPager(Context context) {
        super(context);
        init();
    }

    public BJLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mOnPagerSelectedListener != null) {
                    // Listeners get the real index; with 3 real pages, inner 4 is reported as 0
                    // and inner 0 as 2.
                    mOnPagerSelectedListener.changeDotState(mLoopAdapter.toRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // on a boundary copy, jump to the real page it shows
                if (state == SCROLL_STATE_IDLE && mLoopAdapter != null) {
                    // With 3 real pages, settling on inner 4 maps to real 0 and back to inner 1,
                    // so the pager jumps from 4 to 1.
                    int inner = toInnerCurrent();
                    if (getCurrentItem() != inner) {
                        setCurrentItem(inner, false);
                    }
                }
            }
        });
    }

    /**
     * The inner position of the real page now shown.
     */
    private int toInnerCurrent() {
        // The round trip through the real index equals the current item on any real page and
        // differs only on a copy.
        return mLoopAdapter.toInnerPosition(mLoopAdapter.toRealPosition(getCurrentItem()));
    }

    public void setOnPagerSelectedListener(IOnLoopViewPagerSelected listener) {
        mOnPagerSelectedListener = listener;
    }

    /**
     * With caching on, the first and last real pages are kept when they scroll away, so the jump
     * between a boundary copy and its real page does not rebuild them.
     */
    public void setBoundaryCaching(boolean flag) {
        mBoundaryCaching = flag;
        if (mLoopAdapter != null) {
            mLoopAdapter.setBoundaryCaching(flag);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mLoopAdapter != null) {
            // The pager unregisters from the old real adapter so its changes no longer reach a
            // wrapper that is being dropped.
            mLoopAdapter.release();
        }
        mLoopAdapter = new LoopPagerAdapter(adapter);
        mLoopAdapter.setBoundaryCaching(mBoundaryCaching);
        super.setAdapter(mLoopAdapter);
        // The pager starts on the first real page: inner 1 with more than one page, otherwise 0.
        setCurrentItem(mLoopAdapter.toInnerPosition(0), false);
        // Each new adapter restarts the timer with a full delay.
        startImageTimerTask();
    }

    public void startImageTimerTask() {
        // Removing the task first keeps at most one run pending, so repeated starts do not speed
        // up paging.
        stopImageTimerTask();
        mHandler.postDelayed(mImageTimerTask, TIMER_DELAY);
    }

    public void stopImageTimerTask() {
        mHandler.removeCallbacks(mImageTimerTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // no automatic paging while a finger is on the banner
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press stops the timer, and a release or cancel restarts it with a full delay.
                stopImageTimerTask();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startImageTimerTask();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here removes the pending task, so it no longer runs once the view has left the
        // window.
        stopImageTimerTask();
        super.onDetachedFromWindow();
    }

    /**
     * Wraps the real adapter: with more than one real page, inner position 0 shows the last real
     * page and inner position count - 1 shows the first one.
     */
    private static class LoopPagerAdapter extends PagerAdapter {
        private PagerAdapter mAdapter;
        private boolean mCaching;
        /**
         * Boundary pages are kept here instead of being destroyed, keyed by inner position; this
         * is filled only while caching is on.
         */
        private SparseArray<Object> mCached = new SparseArray<Object>();
        /**
         * This is the last container seen in instantiateItem, used to destroy cached pages in
         * notifyDataSetChanged.
         */
        private ViewGroup mContainer;
        /**
         * Changes in the real adapter are forwarded, so the pager recounts the pages.
         */
        private DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopPagerAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        void setBoundaryCaching(boolean caching) {
            mCaching = caching;
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        int toRealPosition(int position) {
            int realCount = getRealCount();
            if (realCount <= 1) {
                return position;
            }
            // The position is shifted by one for the leading copy, then wrapped. Java's % keeps
            // the sign, so -1 is corrected by adding realCount; with 5 real pages, inner 0 gives 4
            // and inner 6 gives 0.
            int real = (position - 1) % realCount;
            return real < 0 ? real + realCount : real;
        }

        int toInnerPosition(int realPosition) {
            // This is the inverse for real pages: real 0 is inner 1, or 0 when there is no
            // looping.
            return getRealCount() > 1 ? realPosition + 1 : realPosition;
        }

        private boolean isBoundaryReal(int position) {
            int realCount = getRealCount();
            // Inner 1 and inner realCount are the first and last real pages, the ones next to the
            // copies.
            return realCount > 1 && (position == 1 || position == realCount);
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            // Two extra pages hold the copies, so 5 real pages give 7 inner pages; with one page
            // or none the count is unchanged.
            return realCount > 1 ? realCount + 2 : realCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            mContainer = container;
            if (mCaching) {
                // A cached page is returned as it is and leaves the cache, so each kept object is
                // handed out only once.
                Object cached = mCached.get(position);
                if (cached != null) {
                    mCached.remove(position);
                    return cached;
                }
            }
            // Copies are built by the real adapter at the real index, so a copy and its real page
            // are separate objects created from the same position.
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The first and last real pages are kept in the cache instead of being destroyed.
            if (mCaching && isBoundaryReal(position)) {
                mCached.put(position, object);
            } else {
                mAdapter.destroyItem(container, toRealPosition(position), object);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // pages kept by the cache are dropped for real, since their content may be stale now
            for (int i = 0; i < mCached.size(); i++) {
                mAdapter.destroyItem(mContainer, toRealPosition(mCached.keyAt(i)), mCached.valueAt(i));
            }
            mCached.clear();
            super.notifyDataSetChanged();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            // The update, view-matching and state calls pass straight to the real adapter; only
            // setPrimaryItem translates the position first.
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }
    }
}
