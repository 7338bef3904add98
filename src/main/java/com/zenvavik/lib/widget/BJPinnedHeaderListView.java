/*
 * Draws one header view over the top of the list and reconfigures it for whichever row is first
 * visible. The adapter must implement PinnedHeaderAdapter. For a position, it reports whether the
 * header is hidden, fixed at the top or being pushed off by the next section, and it fills the
 * header with that row's content and an alpha. The header is measured and laid out alongside the
 * list, positioned by configureHeaderView, and drawn after the rows in dispatchDraw. Within this
 * class only onLayout calls configureHeaderView, so updates while scrolling depend on callers
 * invoking it.
 */
package com.zenvavik.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组头固定在顶部的 ListView；下一组的头到来时把当前头推上去
 */
public class BJPinnedHeaderListView extends ListView {

    /**
     * Implemented by the list's adapter: getPinnedHeaderState returns one of the three constants
     * for a row, and configurePinnedHeader binds the header to that row and applies the given
     * alpha, from 0 to 255.
     */
    public interface PinnedHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    /**
     * This is set by configureHeaderView and read by dispatchDraw.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    /**
     * Rows before this position never show the pinned header.
     */
    private int mHiddenHead = 0;

    public BJPinnedHeaderListView(Context context) {
        super(context);
    }

    public BJPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        // the pinned header covers the top edge, so no fading edge there
        setFadingEdgeLength(0);
        // The list is remeasured so onMeasure sizes the new header.
        requestLayout();
    }

    public void setHiddenHead(int hiddenHead) {
        mHiddenHead = hiddenHead;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException unless the adapter implements PinnedHeaderAdapter; a
        // null adapter passes and turns the header off.
        mAdapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is never added as a child, so it is measured here by hand with the list's
            // own specs.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // The header is laid out at the top, then positioned for the current first visible
            // row.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Places the pinned header for the given first visible row, as the adapter's state says.
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        // Rows before mHiddenHead get no pinned header, whatever the adapter reports.
        if (position < mHiddenHead) {
            mHeaderViewVisible = false;
            return;
        }
        int state = mAdapter.getPinnedHeaderState(position);
        switch (state) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                // The header is laid out again only when an earlier push moved it away from the
                // top.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                // The first visible child is the row whose bottom is reaching the header, so this
                // state needs at least one child on screen.
                View firstView = getChildAt(0);
                int bottom = firstView.getBottom();
                int headerHeight = mHeaderView.getHeight();
                int y;
                int alpha;
                // With a 60 px header and the first row's bottom at 45, y is -15 and alpha is 255
                // * 45 / 60 = 191. The header therefore slides up and fades as the next section
                // arrives.
                if (bottom < headerHeight) {
                    y = bottom - headerHeight;
                    alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
                } else {
                    y = 0;
                    alpha = MAX_ALPHA;
                }
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // The header is drawn after the rows so it sits above them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
