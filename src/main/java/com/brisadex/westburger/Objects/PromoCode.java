package com.brisadex.westburger.Objects;

import java.io.Serializable;

/**
 * A promo code the server accepted: its id, its type and what it takes off.
 */
public class PromoCode implements Serializable {
    private int id;
    private int type;
    private int cost;

    public PromoCode(int id, int type, int cost) {
        this.id = id;
        this.type = type;
        this.cost = cost;
    }
}
