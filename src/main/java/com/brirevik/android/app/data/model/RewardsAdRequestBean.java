/*
 * Carries three strings, an id, a category name and a source, as one request object. It is a flat
 * bean with no checks, and any field left unset stays null.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Claims a task reward after a rewarded ad.
 */
public class RewardsAdRequestBean implements Serializable {

    private String id;
    private String categoryName;
    private String source;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }
}
