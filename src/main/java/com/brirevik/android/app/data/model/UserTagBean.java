/*
 * Pairs a tag's id with its name, both strings that stay null until set, with no check that either
 * is present.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A tag the backend gives the user (reading preference).
 */
public class UserTagBean implements Serializable {

    private String tagId;
    private String tagName;

    public String getTagId() {
        return tagId;
    }
    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
