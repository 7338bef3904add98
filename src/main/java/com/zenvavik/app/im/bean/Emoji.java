/*
 * Pairs a drawable id with a text name. Two Emojis are equal only when both the id and the name
 * match, null names included. hashCode uses the id alone, which keeps it consistent with equals.
 */
package com.zenvavik.app.im.bean;

/**
 * An emoji of the input panel: its art (drawable id) and its text.
 */
public class Emoji {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Emoji)) {
            return false;
        }
        Emoji other = (Emoji) o;
        return id == other.id && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return id;
    }
}
