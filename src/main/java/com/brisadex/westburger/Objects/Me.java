/*
 * Holds the signed-in user's profile, cart count, delivery preference and key set, and relays cart
 * and notification events to listeners. Each event kind has at most one listener, and setting
 * another replaces it. Every notifying method does nothing while its listener is null. Utils
 * builds instances from shared preferences or reads the one kept by the application object, and
 * only the profile fields are written to preferences.
 */
package com.brisadex.westburger.Objects;

import java.io.Serializable;

import org.json.JSONObject;

public class Me implements Serializable {
    private int id;
    private String fullname;
    private String phone;
    private String photo;
    private String email;
    /**
     * Starts at 0 on every construction, including a rebuild from preferences, because
     * setMeToSharedPreferences does not store it.
     */
    private int cartCount = 0;
    private OnCartChangeListner onCartChangeListner;
    private OnNotificationOpenListener onNotificationOpenListener;
    /**
     * Defaults to delivery; like the cart count, it is not written to preferences by Utils.
     */
    private boolean preferredDelivery = true;
    /**
     * Null until setKeys is called; the encrypted requests in Utils read it through getKeys.
     */
    private Keys keys;

    public Me(int id, String fullname, String phone, String photo, String email) {
        this.id = id;
        this.fullname = fullname;
        this.phone = phone;
        this.photo = photo;
        this.email = email;
    }

    public void hideCart() {
        if (onCartChangeListner != null){
            onCartChangeListner.onCartHide();
        }
    }

    public void showCart() {
        if (onCartChangeListner != null){
            onCartChangeListner.onCartShow();
        }
    }

    /**
     * Overwrites the count, then fires onCartChange.
     */
    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
        if (onCartChangeListner != null){
            onCartChangeListner.onCartChange();
        }
    }
    /**
     * Adds a signed delta instead of replacing the value, e.g. a count of 3 changed by -1 becomes
     * 2, then fires onCartChange.
     */
    public void changeCartCount(int cartCount) {
        this.cartCount += cartCount;
        if (onCartChangeListner != null){
            onCartChangeListner.onCartChange();
        }
    }
    /**
     * Steps the count by one, up when true and down when false, then fires onCartChange like the
     * other two mutators.
     */
    public void changeCartCount(boolean isIncressed) {
        if (isIncressed) cartCount++;
        else  cartCount--;

        if (onCartChangeListner != null){
            onCartChangeListner.onCartChange();
        }
    }

    public boolean isPreferredDelivery() {
        return preferredDelivery;
    }

    public void setPreferredDelivery(boolean preferredDelivery) {
        this.preferredDelivery = preferredDelivery;
    }

    public int getCartCount() {
        return cartCount;
    }

    public void setKeys(Keys keys) {
        this.keys = keys;
    }

    public Keys getKeys() {
        return keys;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public String getFullname() {
        return fullname;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setOnCartChangeListner(OnCartChangeListner onCartChangeListner) {
        this.onCartChangeListner = onCartChangeListner;
    }

    public void setOnNotificationOpenListener(OnNotificationOpenListener onNotificationOpenListener) {
        this.onNotificationOpenListener = onNotificationOpenListener;
    }

    /**
     * Passes the notification payload through unchanged; with no listener registered the payload
     * is dropped.
     */
    public void notifyMe(JSONObject data) {
        if (onNotificationOpenListener != null){
            onNotificationOpenListener.notificationOpen(data);
        }

    }

    /**
     * One listener receives both count changes and requests to show or hide the cart.
     */
    public interface OnCartChangeListner {
        public void onCartChange();
        public void onCartShow();
        public void onCartHide();
    }

    public interface OnNotificationOpenListener {
        public void notificationOpen(JSONObject data);
    }

}
