/*
 * Detects the soft keyboard opening and closing by watching layout passes of a root view. On each
 * pass it compares the full root height with the visible window frame, and crossing a 100-pixel
 * threshold flips the shown flag and notifies every registered callback once. The constructor
 * registers with the view tree observer, so detection starts as soon as the object exists.
 */
package com.zenvavik.app.im.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    private final View rootView;
    /**
     * Holds the last known state, so callbacks fire only on a change and not on every layout pass.
     */
    private boolean keyboardShown;
    private final List<KeyboardCallback> listeners = new LinkedList<>();
    private int keyboardHeight;

    private void notifyKeyboardHidden()
    {
        for (KeyboardCallback listener : this.listeners)
        {
            if (listener != null)
                listener.onKeyboardHidden();
        }
    }

    private void notifyKeyboardShown(int keyboardHeight)
    {
        // The height is cached before the callbacks run.
        this.keyboardHeight = keyboardHeight;
        for (KeyboardCallback listener : this.listeners)
        {
            if (listener != null)
                listener.onKeyboardShown(keyboardHeight);
        }
    }

    public KeyboardListener(View rootView)
    {
        this(rootView, false);
    }

    /**
     * Lets the caller start in the shown state when the keyboard is already open, so the first
     * pass does not report it again.
     */
    public KeyboardListener(View rootView, boolean keyboardShown)
    {
        this.rootView = rootView;
        this.keyboardShown = keyboardShown;
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(KeyboardCallback callback)
    {
        // Duplicates are allowed and get notified twice; null entries are skipped when notifying.
        listeners.add(callback);
    }

    @Override
    public void onGlobalLayout()
    {
        Rect widgetRect = new Rect();
        this.rootView.getWindowVisibleDisplayFrame(widgetRect);

        // Height hidden from the visible frame; above this many pixels the keyboard counts as open
        int keyboardMarginTop = 100;
        // Root height 1920 with a visible frame from 0 to 1100 gives 820, which is over 100, so
        // the keyboard counts as shown with height 820; a status bar alone, such as a frame top of
        // 63, gives 63 and does not count.
        int keyboardHeightSign = this.rootView.getRootView().getHeight() - (widgetRect.bottom - widgetRect.top);
        if (!this.keyboardShown && keyboardHeightSign > keyboardMarginTop)
        {
            this.keyboardShown = true;
            notifyKeyboardShown(keyboardHeightSign);
        }
        else if (this.keyboardShown && keyboardHeightSign < keyboardMarginTop)
        {
            this.keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    public interface KeyboardCallback
    {
        void onKeyboardHidden();

        void onKeyboardShown(int keyboardHeight);
    }
}
