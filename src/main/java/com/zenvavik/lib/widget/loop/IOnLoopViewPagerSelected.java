/*
 * This is the callback for page selection in BJLoopViewPager, and it receives real page indexes.
 */
package com.zenvavik.lib.widget.loop;

/**
 * 循环 ViewPager 选中页变化的回调，newIndex 为真实页的下标
 */
public interface IOnLoopViewPagerSelected {
    void changeDotState(int newIndex);
}
