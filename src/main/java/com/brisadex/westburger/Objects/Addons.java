package com.brisadex.westburger.Objects;

import java.io.Serializable;

/**
 * An add-on of an item (extra cheese, sauce), with its price per unit.
 */
public class Addons implements Serializable {
    private int id;
    private int price;
    private String title;
    private String img;

    public Addons(int id, int price, String title, String img) {
        this.id = id;
        this.price = price;
        this.title = title;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
