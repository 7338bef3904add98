/*
 * Draws a horizontal level bar. It has a rounded track, gray or colored, with round end caps and a
 * green gradient fill clipped to it. The previous and next level labels sit in the end circles and
 * a current/max count in the middle. Callers set the levels, the maximum and the progress;
 * setProgress accepts only 0 to max and triggers a redraw. Each onDraw sizes the shapes from the
 * view height. While the animated position runningTo is below the progress, onDraw posts another
 * redraw and adds one to runningTo, so the fill grows one unit per frame until it reaches the set
 * progress.
 */
package com.zenvavik.app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zenvavik.app.R;

public class BJLevelProgressBar extends View {
    private Paint paint;
    private PorterDuffXfermode mXfermode;
    /**
     * Radius in pixels of the end circles, recomputed from the view height at the start of every
     * draw.
     */
    private int cirleRadius_dp = 15;

    private int colorId;
    private String colorStr = "ffffff";
    /**
     * Progress value the fill is currently drawn at; it moves up by one per frame toward
     * mCurrentProgress.
     */
    private int runningTo = 0;
    private int lastLevel = 0, nextLevel = 1;
    /**
     * Color resource for the track; 0 selects Color.GRAY.
     */
    private int bgColorId = 0;
    private RectF mReachedRectF = new RectF(0, 0, 0, 0);
    private int mMaxProgress = 100;


    private int mCurrentProgress = 0;

    public BJLevelProgressBar(Context context) {
        this(context, null);
    }

    public BJLevelProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.actionBarSplitStyle);
    }

    public BJLevelProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializePainters();
        initializeParams();
    }

    private void initializeParams() {
        colorId = getResources().getColor(R.color.green_btn);
    }

    @TargetApi(21)
    public BJLevelProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializePainters();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initializePainters() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0f);

        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    public float dp2px(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 makes a later cast to int round to the nearest pixel instead of truncating.
        return dp * scale + 0.5f;
    }

    public float sp2px(float sp) {
        float scale = getResources().getDisplayMetrics().scaledDensity;
        return sp * scale;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        calculateDrawRectFProgress();

        // Leaves 10 px of margin; e.g. a height of 60 gives radius 20, so the track rect spans y
        // 10 to 30 between two end circles of diameter 40.
        cirleRadius_dp = getHeight() / 2 - 10;

        // An offscreen layer lets the SRC_IN fill below composite only against the track just
        // drawn and not against the view's background.
        int saveLayerCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        if (bgColorId == 0) {
            paint.setColor(Color.GRAY);
        } else {
            paint.setColor(getResources().getColor(bgColorId));
        }

        canvas.drawCircle(cirleRadius_dp, cirleRadius_dp, cirleRadius_dp , paint);
        canvas.drawRect(cirleRadius_dp, cirleRadius_dp / 2, getWidth() - cirleRadius_dp / 2, cirleRadius_dp + cirleRadius_dp / 2, paint);
        canvas.drawCircle(getWidth() - cirleRadius_dp , cirleRadius_dp , cirleRadius_dp , paint);

        // SRC_IN keeps the fill only where the track already has pixels, which gives the fill the
        // track's rounded shape.
        paint.setXfermode(mXfermode);
        LinearGradient gradient = new LinearGradient(mReachedRectF.right, mReachedRectF.bottom, mReachedRectF.right, mReachedRectF.top,
                Color.parseColor("#007800"), Color.parseColor("#98dd5a"), Shader.TileMode.MIRROR);
        paint.setShader(gradient);
        canvas.drawRect(mReachedRectF, paint);

        paint.setXfermode(null);
        // The knob, still painted with the gradient, is drawn only when the fill end is more than
        // one diameter from both ends of the bar, so it stays clear of the end circles.
        if (mReachedRectF.right < getWidth() - cirleRadius_dp * 2 && mReachedRectF.right > cirleRadius_dp * 2) {
            canvas.drawCircle(mReachedRectF.right, cirleRadius_dp, cirleRadius_dp / 2 , paint);
        }


        paint.setShader(null);

        canvas.restoreToCount(saveLayerCount);

        // Read before the text size is set below, so it holds the size left by the previous draw,
        // or the Paint default on the first draw; it serves as a rough baseline offset.
        float size = paint.getTextSize() / 2;


        paint.setColor(Color.WHITE);
        // Integer math, so radius 20 gives a text size of 13.
        paint.setTextSize(cirleRadius_dp * 2/3);
        paint.setStrokeWidth(2.0f);

        String lvStr1 = "Lv." + lastLevel;
        String lvStr2 = "Lv." + nextLevel;

        float lvTextWidth1 = paint.measureText(lvStr1);
        float lvTextWidth2 = paint.measureText(lvStr2);
        canvas.drawText(lvStr1, cirleRadius_dp - lvTextWidth1 / 2, cirleRadius_dp + size, paint);
        canvas.drawText(lvStr2, getWidth() - cirleRadius_dp - lvTextWidth2 / 2, cirleRadius_dp + size, paint);

        paint.setStrokeWidth(1.0f);
        
        String centerStr = mCurrentProgress + "/" + mMaxProgress;
        float textWidth = paint.measureText(centerStr);
        canvas.drawText(centerStr, (getWidth() - textWidth) / 2, cirleRadius_dp + size, paint);



        // Self-driven animation: each frame schedules the next until runningTo reaches
        // getProgress(), and this frame's rect used the value before the increment.
        if (runningTo < getProgress()) {
            postInvalidate();
            runningTo += 1;
        }
    }

    public void setLevel(int last, int next) {
        lastLevel = last;
        nextLevel = next;
    }

    public void setBgColorId(int bgColorId) {
        this.bgColorId = bgColorId;
    }

    public void setProgressColor(int colorId) {
        this.colorId = colorId;
    }

    public void setProgressColorStr(String colorStr) {
        this.colorStr = colorStr;
    }

    private void calculateDrawRectFProgress() {
        mReachedRectF.left = 0;
        mReachedRectF.top = 0;
        // The fill end is one diameter plus the remaining width scaled by runningTo/max in integer
        // math; e.g. width 300, radius 20, runningTo 50 and max 100 give 40 + 260*50/100 = 170.
        mReachedRectF.right = cirleRadius_dp * 2 + (getWidth() - cirleRadius_dp * 2) * runningTo / getMax();
        mReachedRectF.bottom = getHeight();
    }

    public void setProgress(int progress) {
        // Out-of-range values are ignored, and the previous progress stays.
        if (progress <= getMax() && progress >= 0) {
            mCurrentProgress = progress;
            invalidate();
        }
    }

    public int getProgress() {
        return mCurrentProgress;
    }


    public void setMax(int maxProgress) {
        mMaxProgress = maxProgress;
    }


    public int getMax() {
        return mMaxProgress;
    }
}
