/*
 * Lays children side by side, each measured to the layout's full size, and moves between them by
 * scrolling the layout itself. Touches are intercepted once a horizontal move passes the touch
 * slop. onTouchEvent drags the content and, on release, picks a screen from fling velocity or
 * position. snapToScreen starts a Scroller animation that computeScroll advances each frame, and
 * snapToScreen alone changes mCurScreen and notifies both listeners.
 */
package com.zenvavik.app.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child fills one screen and a swipe snaps to the next or previous one.
 */
public class ScrollLayout extends ViewGroup {

    /**
     * Fling speed in pixels per second, as measured by computeCurrentVelocity(1000). Above it, a
     * release turns the page regardless of position.
     */
    private static final int SNAP_VELOCITY = 600;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private float mLastMotionX;
    private boolean mDragging;
    /**
     * Index of the screen shown; snapToScreen's clamping keeps it within the child range.
     */
    private int mCurScreen;

    private OnScreenChangeListenerDataLoad mOnScreenChangeListenerDataLoad;
    private OnScreenChangeListener mOnScreenChangeListener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Told the new screen index after each page change.
     */
    public interface OnScreenChangeListenerDataLoad {
        void onScreenChange(int currentIndex);
    }

    /**
     * The same, for the page indicator (PageControlView).
     */
    interface OnScreenChangeListener {
        void onScreenChange(int currentIndex);
    }

    public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad listener) {
        mOnScreenChangeListenerDataLoad = listener;
    }

    void setOnScreenChangeListener(OnScreenChangeListener listener) {
        mOnScreenChangeListener = listener;
    }

    int getCurScreen() {
        return mCurScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // Re-aligns the scroll to the current screen on every measure, so a size change such as
        // rotation keeps the same page in view.
        scrollTo(mCurScreen * width, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int width = child.getMeasuredWidth();
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw while the Scroller animates; postInvalidate asks for the next frame
        // until computeScrollOffset reports the end.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                // A touch that lands during a snap animation is taken over at once, so the user
                // can catch a moving page.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal movement past the touch slop makes this layout take the gesture from
                // its children, because the returned flag decides interception.
                if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    mDragging = true;
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            // The tracker lives for one gesture: it is obtained on the first event and recycled on
            // up or cancel.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                // A positive velocity is a rightward fling and goes back a screen, and a leftward
                // fling goes forward. At either end, or when slower than SNAP_VELOCITY, the
                // nearest screen wins.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else {
                    snapToDestination();
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void snapToDestination() {
        int width = getWidth();
        // Rounds to the screen nearest the current scroll: width 1080 and scrollX 700 give (700 +
        // 540) / 1080 = 1. A zero width, before layout, keeps the current screen.
        snapToScreen(width == 0 ? mCurScreen : (getScrollX() + width / 2) / width);
    }

    /**
     * Scrolls to screen whichScreen (clamped to the children) and reports a change of screen.
     */
    public void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // The animation lasts two milliseconds per pixel: a full page of 1080 px takes 2160 ms,
        // and a zero delta ends at once.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        invalidate();
        // Listeners hear only real changes, not a snap back to the same screen; the indicator is
        // told first, then the data loader.
        if (whichScreen != mCurScreen) {
            mCurScreen = whichScreen;
            if (mOnScreenChangeListener != null) {
                mOnScreenChangeListener.onScreenChange(mCurScreen);
            }
            if (mOnScreenChangeListenerDataLoad != null) {
                mOnScreenChangeListenerDataLoad.onScreenChange(mCurScreen);
            }
        }
    }
}
