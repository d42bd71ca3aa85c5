/*
 * Holds one label's id and name; the accessors are named getId, getName, setId and setName while
 * the fields are tagId and tagName.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class BookDetailLabelBean implements Serializable {

    private String tagId;
    private String tagName;

    public String getId() {
        return tagId;
    }

    public String getName() {
        return tagName;
    }

    public void setId(String id) {
        tagId = id;
    }

    public void setName(String name) {
        tagName = name;
    }
}
