/*
 * Colors the status bar of one activity's window. setStatusBarTintEnabled(true) must be called
 * first, because it sets the window flags and the field that setTintColor checks; without it the
 * color is ignored.
 */
package com.zenvavik.lib.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status-bar tint through Window.setStatusBarColor (API 21 and up; older systems are left as
 * they are).
 */
public class SystemBarTintManager {
    private Window mWindow;
    private boolean mStatusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        mWindow = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only shows when the bar is not translucent and the window draws
            // the system bar background.
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setStatusBarTintColor(int color) {
        // Does exactly what setTintColor does.
        setTintColor(color);
    }

    public void setTintColor(int color) {
        if (mStatusBarTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWindow.setStatusBarColor(color);
        }
    }
}
