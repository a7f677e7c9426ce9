/*
 * Holds one branch's display data. The constructor fixes the identity, title, address, phone and
 * coordinates. The image and the list of SmallBtns are optional, attached later through setters,
 * and stay null until then. It is Serializable, so it can be passed whole between components.
 */
package com.brisadex.westburger.Objects;

import java.io.Serializable;
import java.util.List;

public class Branchs implements Serializable {
    private int id;
    private String title;
    private String addres;
    private String phone;
    /**
     * Coordinates are kept as the strings supplied, with no parsing or range check, so callers
     * convert them when they need a number.
     */
    private String lat;
    private String lon;
    private String image;
    private List<SmallBtns> smallBtnsList;
    public Branchs(int id, String title, String addres, String phone, String lat, String lon) {
        this.id = id;
        this.title = title;
        this.addres = addres;
        this.phone = phone;
        this.lat = lat;
        this.lon = lon;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setSmallBtnsList(List<SmallBtns> smallBtnsList) {
        this.smallBtnsList = smallBtnsList;
    }

    public List<SmallBtns> getSmallBtnsList() {
        return smallBtnsList;
    }


    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddres() {
        return addres;
    }

    public String getPhone() {
        return phone;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
