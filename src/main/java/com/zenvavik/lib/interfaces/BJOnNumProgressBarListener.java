package com.zenvavik.lib.interfaces;

/**
 * Callback for progress changes, reporting the current value and its maximum.
 */
public interface BJOnNumProgressBarListener {
    /**
     * Notification that the progress level has changed
     * @param progress The current progress level
     * @param max The maximum value that this BJProgressBar can reach
     */
    void onProgressChange(int progress, int max);
}
