/*
 * Reserves a one-pixel gap under every RecyclerView row except the adapter's last item, and paints
 * the divider color into that gap. getItemOffsets reserves the space and onDraw fills it. Both use
 * isLast, so the two always agree. The Builder only carries the Context used to resolve the color.
 */
package com.zenvavik.lib.widget.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvavik.lib.R;

/**
 * RecyclerView 的水平分割线：每行下方一条 1px 的线，最后一行除外
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_HEIGHT = 1;
    private Paint mPaint = new Paint();

    private HorizontalDividerItemDecoration(Builder builder) {
        mPaint.setColor(ContextCompat.getColor(builder.context, R.color.divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, DIVIDER_HEIGHT);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // Adding the translation makes the line move with its row during item animations.
            int top = child.getBottom() + (int) child.getTranslationY();
            c.drawRect(left, top, right, top + DIVIDER_HEIGHT, mPaint);
        }
    }

    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter every row counts as last, so no divider is reserved or drawn.
        return parent.getAdapter() == null || position == parent.getAdapter().getItemCount() - 1;
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
