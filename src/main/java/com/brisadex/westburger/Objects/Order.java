/*
 * Describes one placed order as shown to the user. The constructor fixes id, total, branch, brand
 * and coordinates. Items, costs, dates, item count, type and the approval, pickup, ready,
 * delivered and cancelled flags are set afterwards, each defaulting to false, zero, null or an
 * empty string. No field is derived from another, so the total is not recomputed from items,
 * delivery cost or discount.
 */
package com.brisadex.westburger.Objects;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
    private int id;
    private int total;
    private String branch;
    private String brand;
    private String lat;
    private String lon;
    /**
     * Null until setItems is called.
     */
    private List<Item> items;
    private int deliveryCost;
    private int discount;
    private String orderDate;
    /**
     * Stored separately from items and not updated by setItems, so it holds whatever count the
     * caller sets.
     */
    private int itemsSize = 0;
    private int orderType = 0;
    /**
     * Boxed Boolean, unlike the other flags: calling setApproved or setPickup with null makes the
     * getter return null, which throws if unboxed into a boolean.
     */
    private Boolean approved = false;
    private Boolean pickup = false;
    private boolean ready = false;
    private boolean delivered = false;
    private boolean cancelled = false;
    /**
     * Starts as an empty string, while orderDate starts as null, so a check for a missing date
     * must handle both forms.
     */
    private String deliveryDate = "";

    public Order(int id, int total, String branch, String brand, String lat, String lon) {
        this.id = id;
        this.total = total;
        this.branch = branch;
        this.brand = brand;
        this.lat = lat;
        this.lon = lon;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setApproved(Boolean approved) {
        this.approved = approved;
    }

    public void setPickup(Boolean pickup) {
        this.pickup = pickup;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public boolean isReady() {
        return ready;
    }

    public Boolean getApproved() {
        return approved;
    }

    public Boolean getPickup() {
        return pickup;
    }

    public void setItemsSize(int itemsSize) {
        this.itemsSize = itemsSize;
    }

    public int getItemsSize() {
        return itemsSize;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDeliveryCost(int deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    public int getDeliveryCost() {
        return deliveryCost;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public List<Item> getItems() {
        return items;
    }

    public int getId() {
        return id;
    }

    public int getTotal() {
        return total;
    }

    public String getBranch() {
        return branch;
    }

    public String getBrand() {
        return brand;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
