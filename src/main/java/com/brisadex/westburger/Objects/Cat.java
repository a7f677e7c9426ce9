/*
 * Holds a category's id and title, both fixed at construction; it is Serializable, so it can be
 * put in a Bundle.
 */
package com.brisadex.westburger.Objects;

import java.io.Serializable;

/**
 * A menu category: one tab in Categories.
 */
public class Cat implements Serializable {
    private int id;
    private String title;

    public Cat(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
