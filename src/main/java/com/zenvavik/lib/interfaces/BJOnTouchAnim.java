/*
 * Gives a touched view a short press effect: it shrinks to 95% on touch down and scales back when
 * the finger lifts or the gesture is cancelled, each step taking 100 ms.
 */
package com.zenvavik.lib.interfaces;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时控件略微缩小，松开后恢复；不消费事件，点击照常触发
 */
public class BJOnTouchAnim implements View.OnTouchListener {
    private static final float PRESSED_SCALE = 0.95f;
    private static final long DURATION = 100;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION).start();
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is handled together with up, so the view never stays shrunk when a parent
            // takes over the gesture.
            case MotionEvent.ACTION_CANCEL:
                v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
                break;
        }
        return false;
    }
}
