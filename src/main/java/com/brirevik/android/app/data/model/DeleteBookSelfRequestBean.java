/*
 * Lists the book ids to remove. The setter stores the list reference as passed, including an empty
 * list or null.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Removes books from the shelf.
 */
public class DeleteBookSelfRequestBean implements Serializable {

    private List<String> bookIds;

    public List<String> getBookIds() {
        return bookIds;
    }
    public void setBookIds(List<String> bookIds) {
        this.bookIds = bookIds;
    }
}
