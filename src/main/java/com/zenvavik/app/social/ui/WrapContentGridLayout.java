/*
 * Adds nothing to GridLayoutManager; it only passes the context and span count to the vertical
 * grid constructor.
 */
package com.zenvavik.app.social.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Vertical grid layout manager for grids placed inside wrap_content parents.
 */
public class WrapContentGridLayout extends GridLayoutManager {

    public WrapContentGridLayout(Context context, int spanCount) {
        super(context, spanCount);
    }
}
