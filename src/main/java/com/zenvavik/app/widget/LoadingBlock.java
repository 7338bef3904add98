/*
 * Draws a white three-quarter ring; startAnim shows the view and spins the ring with an endless
 * rotation animation. The animator is kept in a field so that detaching from the window cancels it
 * and attaching again restarts it.
 */
package com.zenvavik.app.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading spinner: an arc that shows and turns once started.
 */
public class LoadingBlock extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ObjectAnimator animator;

    public LoadingBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // With a stroke width of 6, the 6 px inset in onDraw keeps the whole stroke inside the
        // view's edges.
        paint.setStrokeWidth(6);
        paint.setColor(Color.WHITE);
    }

    public void startAnim() {
        setVisibility(VISIBLE);
        // Any older animator is cancelled first, so two animators never drive rotation at the same
        // time.
        if (animator != null) {
            animator.cancel();
        }
        // One full turn every 1000 ms, repeated without end at a constant speed.
        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts an animator that onDetachedFromWindow cancelled; if startAnim was never called,
        // nothing spins.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        oval.set(6, 6, getWidth() - 6, getHeight() - 6);
        // Drawing 270 degrees leaves a 90-degree gap, and that gap is what makes the turning
        // visible.
        canvas.drawArc(oval, 0, 270, false, paint);
    }
}
