/*
 * Plain holder with getters and setters; nothing in it checks that the id and the character
 * describe the same face.
 */
package com.zenvavik.app.im.util;

/**
 * One face of the chat face panel: its drawable id and its character (hex code point, see MsgFaceUtils).
 */
public class MsgEmojiModle {

    private int id;
    private String character;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }
}
