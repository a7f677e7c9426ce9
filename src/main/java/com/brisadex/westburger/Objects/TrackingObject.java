package com.brisadex.westburger.Objects;

import java.io.Serializable;

/**
 * One step of an order's tracking timeline: its name, the date it was reached, and whether it is
 * done.
 */
public class TrackingObject implements Serializable {
    private int id;
    private String text;
    private String date;
    private boolean done;
    private boolean hasTrackingBtn;

    public TrackingObject(int id, String text, String date) {
        this.id = id;
        this.text = text;
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean getDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setHasTrackingBtn(boolean hasTrackingBtn) {
        this.hasTrackingBtn = hasTrackingBtn;
    }
}
