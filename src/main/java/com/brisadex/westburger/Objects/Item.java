/*
 * Describes one menu item and, once it is in a cart, its order details. The constructor fixes id,
 * title, price, picture, description and size. Quantity, add-ons, comments, cart id and delivery
 * cost are filled in later through setters, and size can be replaced. Utils.getItemTotal reads
 * price, quan and addons to price a cart line.
 */
package com.brisadex.westburger.Objects;

import java.io.Serializable;
import java.util.List;

public class Item implements Serializable {
    private int id;
    private String title;
    /**
     * Unit price; getItemTotal multiplies it, and each add-on price, by quan.
     */
    private int price;
    private String descr;
    private String picture;
    private String size;
    /**
     * Null until setAddons is called; getItemTotal loops over it, so set it, even to an empty
     * list, before totals are computed.
     */
    private List<Addons> addons;
    private String comments;
    /**
     * Stays 0 until setQuan is called, and while it is 0 getItemTotal returns 0.
     */
    private int quan;
    private int cartId;
    private int deliverycost;

    public Item(int id, String title, int price, String picture, String descr, String size) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.picture = picture;
        this.descr = descr;
        this.size = size;
    }

    public int getDeliverycost() {
        return deliverycost;
    }

    public void setDeliverycost(int deliverycost) {
        this.deliverycost = deliverycost;
    }

    public void setCartId(int cartId) {
        this.cartId = cartId;
    }

    public int getCartId() {
        return cartId;
    }

    public void setQuan(int quan) {
        this.quan = quan;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getQuan() {
        return quan;
    }

    public String getComments() {
        return comments;
    }

    public String getSize() {
        return size;
    }

    public void setAddons(List<Addons> addons) {
        this.addons = addons;
    }

    public List<Addons> getAddons() {
        return addons;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public String getDescr() {
        return descr;
    }

    public String getPicture() {
        return picture;
    }
}
