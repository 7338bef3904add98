/*
 * Draws the view's drawable center-cropped into a circle inside the padding, with an optional
 * stroke ring on top. onDraw turns the drawable into a bitmap through getBitmap. It then maps that
 * bitmap with a shader matrix so its shorter side spans the circle's diameter, and paints the
 * circle with that shader. The border setters only store values and invalidate. onDraw never calls
 * super, so ImageView's own drawing is skipped.
 */
package com.zenvavik.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪成圆形，外加一圈描边
 */
public class BJCircleImageView extends ImageView {
    private Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The matrix is reused on every draw; setScale resets it each time before the translation is
     * added.
     */
    private Matrix mShaderMatrix = new Matrix();
    private int mBorderColor = Color.BLACK;
    /**
     * Zero means no ring is drawn, and the image circle then uses the full radius.
     */
    private int mBorderWidth = 0;

    public BJCircleImageView(Context context) {
        super(context);
    }

    public BJCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The radius fits the smaller padded side, so a non-square view gets a centered circle.
        float radius = Math.min(width, height) / 2f;

        Bitmap bitmap = getBitmap(getDrawable(), width, height);
        if (bitmap != null) {
            // center crop: the shorter side of the bitmap fills the circle's diameter
            float diameter = radius * 2;
            // For example, a 200 px circle and a 400x300 bitmap give a scale of 200/300 ≈ 0.667,
            // about 267x200. The translation centers that, so about 33 px on each side fall
            // outside the circle.
            float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
                    cy - bitmap.getHeight() * scale / 2f);
            // The scaled bitmap covers the circle's bounding square on both axes, so the clamped
            // edges are not reached inside the circle.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(mShaderMatrix);
            mBitmapPaint.setShader(shader);
            // The image circle shrinks by half the border width, the same radius as the stroke's
            // center line. The stroke then spans from radius - width to radius, covering the
            // image's edge.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBitmapPaint);
        }
        if (mBorderWidth > 0) {
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    private Bitmap getBitmap(Drawable drawable, int width, int height) {
        // This returns null when there is no drawable or the view has no size yet, and onDraw then
        // draws only the border.
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        // A BitmapDrawable's own bitmap is used at its own size; the matrix in onDraw does the
        // scaling.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are rasterized on every draw, at their intrinsic size. When they report
        // none, as a ColorDrawable does with -1, the padded view size is used instead.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
