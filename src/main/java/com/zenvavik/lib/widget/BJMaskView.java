/*
 * Lays a translucent mask over an activity's content and cuts holes in it over chosen views,
 * optionally drawing a hint image beside each hole. onMeasure builds an off-screen bitmap filled
 * with the mask colour. onDraw first paints every guide not yet drawn into that bitmap, then
 * copies the bitmap to the screen. Each guide is painted once, tracked by its drawn flag, so
 * guides added later appear on the next draw. Touching the mask removes it from the activity's
 * content view, either at once or after a fade-and-grow animation.
 */
package com.zenvavik.lib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.zenvavik.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 半透明引导view
 *
 */
public class BJMaskView extends View {
    public static final int GRAVITY_CENTER = 0;
    public static final int GRAVITY_BOTTOM_LEFT = 1;
    public static final int GRAVITY_BOTTOM_RIGHT = 2;
    public static final int GRAVITY_BOTTOM_CENTER = 3;
    public static final int GRAVITY_TOP_RIGHT = 4;
    public static final int GRAVITY_TOP_LEFT = 5;
    View.OnClickListener listener = null;
    private static int defaultBackgroundColorResId = R.color.viewfinder_mask;
    private Activity mContext;
    private Canvas mMaskCanvas;
    private Bitmap maskBitmap;
    /**
     * When true, a touch fades and enlarges the mask before removing it; when false it is removed
     * at once.
     */
    private boolean isOutWithAnimation = false;
    private int backgroundColorResId = 0;
    private int offsetYForTop = 0;

    private List<GuideInfo> guideViewList = new ArrayList<>();
    private boolean bDown = true;

    /**
     * @param v 　需要添加提示的控件
     */
    public BJMaskView(Activity context, View v) {
        super(context);
        init(context, v, null, null, 0, false);
    }

    /**
     * @param v            需要添加提示的控件
     * @param guideImgId   提示图id
     * @param gravity_type 提示对齐方式
     */
    public BJMaskView(Activity context, View v, Integer guideImgId, Integer gravity_type, int backgroundColorId, boolean bDown) {
        super(context);
        init(context, v, guideImgId, gravity_type, backgroundColorId, bDown);
    }

    /**
     * Unlike the Activity constructors, this one does not call init, so no guide, activity or mask
     * colour is set.
     */
    public BJMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BJMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsOutWithAnimation(boolean isOutWithAnimation) {
        this.isOutWithAnimation = isOutWithAnimation;
    }

    private void init(Activity context, View v, Integer guideImgId, Integer gravity_type, int backgroundColorId, boolean bDown) {
        mContext = context;
        // A colour id of 0 picks the default mask colour resource.
        backgroundColorResId = backgroundColorId == 0 ? defaultBackgroundColorResId : backgroundColorId;
        GuideInfo guideInfo = new GuideInfo(v, guideImgId, gravity_type);
        guideViewList.add(guideInfo);

        // getLocationOnScreen counts from the top of the screen, so this height is later
        // subtracted from every y coordinate to move holes and images up by the status bar.
        offsetYForTop = getStatusBarHeight(mContext);
    }

    private int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status-bar height dimension by name; if no such resource exists
        // the id is 0 and the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public void setBackgroundColorResId(int backgroundColorResId) {
        this.backgroundColorResId = backgroundColorResId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // A fresh ARGB bitmap the size of the view is made on each measure and filled with the
        // mask colour; holes are cut into this bitmap rather than into the screen canvas.
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mMaskCanvas = new Canvas(maskBitmap);
        mMaskCanvas.drawColor(getResources().getColor(backgroundColorResId));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Holes are cut into the off-screen bitmap first, so the copy below already shows them.
        drawDstOutRect();
        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }

    public void setDown(boolean bDown) {
        this.bDown = bDown;
        // Passing false zeroes the offset; passing true keeps the current value and does not
        // restore the status-bar height.
        offsetYForTop = bDown ? offsetYForTop : 0;
        invalidate();
    }

    private void drawDstOutRect() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // DST_OUT erases whatever the paint covers, so each rectangle drawn with this paint makes
        // the mask transparent over the target view.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        for (int i = 0; i < guideViewList.size(); i++) {
            // Guides already drawn are skipped, so later entries are still visited in this pass.
            if (guideViewList.get(i).isDrawed()) {
                continue;
            }
            guideViewList.get(i).setIsDrawed(true);
            int[] vLocation = new int[2];
            View v = guideViewList.get(i).getView();
            v.getLocationOnScreen(vLocation);
            Integer gravity_type = guideViewList.get(i).getGravity_type();
            // A guide without an image only gets its hole cut; no hint image is drawn for it.
            if (guideViewList.get(i).getResId() == null) {
                // The hole spans the view's bounds shifted up by offsetYForTop, e.g. an 80x40 view
                // at screen (100, 300) with a 60 px offset gives the rectangle (100, 240) to (180,
                // 280).
                mMaskCanvas.drawRect(vLocation[0], vLocation[1] - offsetYForTop, vLocation[0] + v.getWidth(), vLocation[1] + v.getHeight() - offsetYForTop, paint);
                continue;
            }
            float leftOffset = 0;
            float topOffset = 0;
            // The image's top-left corner goes to a corner or edge of the view: with the example
            // above, bottom-right gives (180, 280), bottom-left (100, 280), top-right (180, 240);
            // a null gravity acts as bottom-right.
            if (gravity_type == null || gravity_type == GRAVITY_BOTTOM_RIGHT) {//默认右下方
                leftOffset = vLocation[0] + v.getWidth();
                topOffset = vLocation[1] + v.getHeight() - offsetYForTop;
            } else if (gravity_type == GRAVITY_BOTTOM_LEFT) {//左下方
                leftOffset = vLocation[0];
                topOffset = vLocation[1] + v.getHeight() - offsetYForTop;
            } else if (gravity_type == GRAVITY_BOTTOM_CENTER) {//中下方
                // Integer division, so a width of 80 or 81 both add 40, giving x = 140 in the
                // example.
                leftOffset = vLocation[0] + v.getWidth() / 2;
                topOffset = vLocation[1] + v.getHeight() - offsetYForTop;
            } else if (gravity_type == GRAVITY_TOP_LEFT) {//左上方
                leftOffset = vLocation[0];
                topOffset = vLocation[1] - offsetYForTop;
            } else if (gravity_type == GRAVITY_TOP_RIGHT) {//右上方
                leftOffset = vLocation[0] + v.getWidth();
                topOffset = vLocation[1] - offsetYForTop;
            }

            Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), guideViewList.get(i).getResId());
            mMaskCanvas.drawBitmap(b, leftOffset, topOffset, null);
            // The hole is cut after the image, so any part of the image that overlaps the view is
            // erased too.
            mMaskCanvas.drawRect(vLocation[0], vLocation[1] - offsetYForTop, vLocation[0] + v.getWidth(), vLocation[1] + v.getHeight() - offsetYForTop, paint);
        }

    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionType = event.getAction();
        // Only the press starts removal; returning true below consumes every touch, so views under
        // the mask receive none.
        if (actionType == MotionEvent.ACTION_DOWN) {
            if (!isOutWithAnimation) {
                ViewGroup vg = (ViewGroup) mContext.findViewById(android.R.id
                        .content);
                vg.removeView(BJMaskView.this);
            } else {
                // Over 300 ms the mask fades to transparent while growing to 1.5 times its size,
                // and it is removed only when the animation ends.
                animate()
                        .setDuration(300)
                        .alpha(0.0f)
                        .scaleX(1.5F)
                        .scaleY(1.5F)
                        .setInterpolator(new AccelerateInterpolator())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ViewGroup vg = (ViewGroup) mContext.findViewById(android
                                        .R.id.content);
                                vg.removeView(BJMaskView.this);
                                if (listener == null)
                                    return;
                                else {
                                }
                            }
                        }).start();
            }
        }
        return true;
    }

    public void setGuideView(View v, int guideImgId, Integer gravity_type) {
        // The new guide is drawn on the next onDraw.
        guideViewList.add(new GuideInfo(v, guideImgId, gravity_type));
        invalidate();
    }

    /**
     * Per-guide state: the target view, an optional image resource (null means hole only), the
     * gravity (null means bottom-right) and whether it has been painted into the mask.
     */
    private class GuideInfo {
        private View view;
        private Integer resId;
        private boolean isDrawed;
        private Integer gravity_type;

        public Integer getGravity_type() {
            return gravity_type;
        }

        public void setGravity_type(Integer gravity_type) {
            this.gravity_type = gravity_type;
        }

        GuideInfo(View v, Integer resId, Integer gravity_type) {
            this.gravity_type = gravity_type;
            view = v;
            this.resId = resId;
            isDrawed = false;
        }

        public boolean isDrawed() {
            return isDrawed;
        }

        public void setIsDrawed(boolean isDrawed) {
            this.isDrawed = isDrawed;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public Integer getResId() {
            return resId;
        }

        public void setResId(Integer resId) {
            this.resId = resId;
        }
    }

    public interface OnClickListener {
        public void onClick();
    }
}
