/*
 * Callback that receives the position of a newly selected tab.
 */
package com.zenvavik.app.main.b;

public interface TabSelectedListener {
    void onTabSelected(int position);
}
