/*
 * Adds to OnBaseUIListener: finishing the activity, passing registered credentials back, toggling
 * pager swipe and choosing a page.
 */
package com.zenvavik.app.user.interfaces;

import com.zenvavik.app.common.interfaces.OnBaseUIListener;

public interface OnLoginLinstener extends OnBaseUIListener {
    void finishActivity();
    void registerSuccessCallback(String username, String pwd);
    void setViewPagerGesture(boolean enable);
    void setCurrentUI(int page);
}
