/*
 * Serializable record of one bookstore banner with a display name, an image source and a click
 * target, each a plain string passed through its getter and setter unchanged, so an unset value
 * reads as null.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class BookstoreBannerBean implements Serializable {

    private String clickUrl;
    private String name;
    private String picSrc;

    public String getClickUrl() {
        return clickUrl;
    }

    public String getName() {
        return name;
    }

    public String getPicSrc() {
        return picSrc;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicSrc(String picSrc) {
        this.picSrc = picSrc;
    }
}
