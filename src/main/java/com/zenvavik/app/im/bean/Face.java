/*
 * An immutable pair of a drawable resource id and a face name, both set once in the constructor.
 */
package com.zenvavik.app.im.bean;

/**
 * A face of the input panel: its art (drawable id) and its name.
 */
public class Face {
    private int id;
    private String name;

    public Face(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
