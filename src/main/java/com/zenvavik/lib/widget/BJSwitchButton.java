/*
 * Draws a pill-shaped switch: a rounded track and a white round thumb, whose color and side are
 * read from CompoundButton's checked state on every draw. Clicking toggles through CompoundButton,
 * and the setChecked override invalidates so the drawing follows the new state.
 */
package com.zenvavik.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换，打开时轨道为主题色、滑块在右
 */
public class BJSwitchButton extends CompoundButton {
    /**
     * The preferred size is 50 x 30 dp, used unless the parent's measure spec forces another size.
     */
    private static final int DEFAULT_WIDTH_DP = 50;
    private static final int DEFAULT_HEIGHT_DP = 30;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public BJSwitchButton(Context context) {
        super(context);
    }

    public BJSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        // The thumb is inset by a fifteenth of the height: at 30 px high the gap is 2 px and the
        // thumb radius is 13 px.
        float gap = height / 15f;

        // track
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(isChecked() ? getResources().getColor(com.zenvavik.lib.R.color.colorPrimary)
                : Color.parseColor("#DDDDDD"));
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // thumb
        mPaint.setColor(Color.WHITE);
        // The thumb center sits one radius in from either end, so it stays centered in the rounded
        // end it rests in.
        float thumbX = isChecked() ? width - radius : radius;
        canvas.drawCircle(thumbX, radius, radius - gap, mPaint);
    }
}
