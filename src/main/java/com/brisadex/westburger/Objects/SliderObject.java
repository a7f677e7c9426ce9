package com.brisadex.westburger.Objects;

import java.io.Serializable;

/**
 * Holds one slider entry: id, title, foreground image and background image are fixed at
 * construction, plus an untyped extra payload.
 */
public class SliderObject implements Serializable {
    private int id;
    private String title;
    private String image;
    /**
     * Any object, null until setExtra is called; callers must cast it back to the type they
     * stored.
     */
    private Object extra;
    private String bgimage;

    public SliderObject(int id, String title, String image, String bgimage) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.bgimage = bgimage;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Object getExtra() {
        return extra;
    }

    public String getBgimage() {
        return bgimage;
    }

    public String getImage() {
        return image;
    }
}
