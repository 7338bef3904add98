/*
 * Contract between a chat input panel and its host: the panel asks about and hides its emoji, face
 * and voice areas through it, and reports user actions such as picks, deletions, sent text, a
 * recorded voice path with its duration, and height changes.
 */
package com.zenvavik.app.im.listener;

import com.zenvavik.app.im.bean.Emoji;
import com.zenvavik.app.im.bean.Face;

public abstract interface InputListener
{
    public abstract void hideEmojiPanel();

    public abstract boolean isEmojiVisible();

    public abstract boolean isFaceVisible();

    public abstract boolean isVoiceVisible();

    public abstract void onEmojiDelete(Emoji emoji);

    public abstract void onEmojiSelected(Emoji emoji);

    public abstract void onFaceSelected(Face emoji);

    public abstract void onPanelHeightChange(int keyboardHeight);

    public abstract void onTextSend(String msg);

    public abstract void onVoiceSend(String path, int duration);

}
