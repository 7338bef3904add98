/*
 * Pads every RecyclerView item by the same amount on all four sides.
 */
package com.zenvavik.app.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space (px) around each item of a RecyclerView.
 */
public class BJSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public BJSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both neighbours add their own space, so with space 8 the gap between two items is 16 px
        // while the list edges get 8.
        outRect.set(space, space, space, space);
    }
}
