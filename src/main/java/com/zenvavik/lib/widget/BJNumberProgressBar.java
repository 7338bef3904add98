/*
 * Draws a horizontal progress bar split at the current percentage: a filled part, then the percent
 * text, then a grey remainder, left to right within the padding. setProgress clamps the value to
 * 0..100, and every setter invalidates. onMeasure makes the height the taller of the text and the
 * bar. onDraw computes the split from the width left over after the text and its two gaps.
 */
package com.zenvavik.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的进度条：已完成部分、百分比文字、未完成部分
 */
public class BJNumberProgressBar extends View {
    private static final int MAX = 100;
    private int mProgress = 0;
    private Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These hold the bar thickness and the gap on each side of the text, in pixels, converted from
     * dp in the constructor.
     */
    private float mBarHeight;
    private float mTextOffset;
    private boolean mTextVisible = true;

    public enum ProgressTextVisibility {
        Visible, Invisible
    }

    public BJNumberProgressBar(Context context) {
        this(context, null);
    }

    public BJNumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        int reachedColor = getResources().getColor(com.zenvavik.lib.R.color.colorPrimary);
        // 2 dp and 3 dp become 6 px and 9 px at a density of 3.
        mBarHeight = 2 * density;
        mTextOffset = 3 * density;
        mReachedPaint.setColor(reachedColor);
        mUnreachedPaint.setColor(Color.parseColor("#CCCCCC"));
        mTextPaint.setColor(reachedColor);
        // The text size is 12 sp, so it follows the user's font scale.
        mTextPaint.setTextSize(12 * scaledDensity);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped: -5 draws 0% and 150 draws 100%.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setReachedBarColor(int color) {
        mReachedPaint.setColor(color);
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setProgressTextVisibility(ProgressTextVisibility visibility) {
        mTextVisible = visibility == ProgressTextVisibility.Visible;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text height runs from ascent to descent; the measured height is the taller of it and
        // the bar, plus padding.
        int textHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());
        int height = Math.max(textHeight, (int) mBarHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        float textWidth = mTextVisible ? mTextPaint.measureText(text) : 0;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The two bar parts share only what remains after the text and its two gaps, so the whole
        // row fits inside the padding at any progress.
        float barWidth = right - left - textWidth - 2 * mTextOffset;

        // With a 300 px inner width, 30 px text and 9 px gaps, barWidth is 252. At 50% the filled
        // part ends 126 px in, the text starts at 135 and the grey part starts at 174.
        float reachedEnd = left + barWidth * mProgress / MAX;
        // At 0% no filled part is drawn, and the text begins one gap from the left edge.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mReachedPaint);
        }
        float textStart = reachedEnd + mTextOffset;
        // Shifting the baseline by minus half of ascent plus descent centers the glyphs vertically
        // on centerY.
        if (mTextVisible) canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        // At 100% unreachedStart equals right exactly, so no grey part is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mUnreachedPaint);
        }
    }
}
