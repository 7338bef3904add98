package com.zenvavik.app.im.ui.fragment;

/**
 * The face panel's first tab: the emoji grid.
 */
public class EmotionFragment extends EmojiFragment {
}
