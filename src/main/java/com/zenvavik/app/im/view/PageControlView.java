/*
 * Draws the dots from two ints: the child count, read once at binding, and the current screen,
 * which ScrollLayout's listener updates and which triggers a redraw on each change.
 */
package com.zenvavik.app.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per screen of a ScrollLayout, the current one darker.
 */
public class PageControlView extends View {

    private int mCount;
    private int mCurrent;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageControlView(Context context) {
        this(context, null);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows one dot per child the layout has now and follows its screen changes.
     */
    public void bindScrollViewGroup(ScrollLayout scrollLayout) {
        // The count is not updated when children are added later, so bind after the layout is
        // filled.
        mCount = scrollLayout.getChildCount();
        mCurrent = scrollLayout.getCurScreen();
        scrollLayout.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
            @Override
            public void onScreenChange(int currentIndex) {
                mCurrent = currentIndex;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With one screen or none, no dots are drawn.
        if (mCount <= 1) {
            return;
        }
        float radius = getResources().getDisplayMetrics().density * 3;
        float gap = radius * 4;
        // Dots are 3 dp in radius and 12 dp apart, centred as a group. At density 2, five dots in
        // 400 px start at (400 - 96) / 2 = 152 and run in 24 px steps to 248.
        float startX = (getWidth() - gap * (mCount - 1)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(startX + gap * i, y, radius, mPaint);
        }
    }
}
