/*
 * Holds one tag's id and name; the name is accessed through getName and setName, while the id
 * keeps the getTagId and setTagId names.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class BookTagBean implements Serializable {

    private String tagName;
    private String tagId;

    public String getName() {
        return tagName;
    }

    public String getTagId() {
        return tagId;
    }

    public void setName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
