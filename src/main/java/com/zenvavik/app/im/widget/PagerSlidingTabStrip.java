/*
 * Holds the contract a pager adapter implements so that each tab position can have its icon set on
 * an ImageView.
 */
package com.zenvavik.app.im.widget;

import android.widget.ImageView;

/**
 * Tabs of the face panel; a pager adapter that shows icon tabs provides them.
 */
public class PagerSlidingTabStrip {

    public interface IconTabProvider {
        void setTabIcon(int position, ImageView iconView);
    }
}
