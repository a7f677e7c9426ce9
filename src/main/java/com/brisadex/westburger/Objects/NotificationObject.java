/*
 * Holds one notification as a read-only record: id, title, date and description are fixed by the
 * constructor, and the date is kept as the string given.
 */
package com.brisadex.westburger.Objects;

import java.io.Serializable;

public class NotificationObject implements Serializable {
    private int id;
    private String title;
    private String adddate;
    private String descr;

    public NotificationObject(int id, String title, String adddate, String descr) {
        this.id = id;
        this.title = title;
        this.adddate = adddate;
        this.descr = descr;
    }

    public int getId() {
        return id;
    }

    public String getAdddate() {
        return adddate;
    }

    public String getDescr() {
        return descr;
    }

    public String getTitle() {
        return title;
    }
}
