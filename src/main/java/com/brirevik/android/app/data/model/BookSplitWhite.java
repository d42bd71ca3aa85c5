/*
 * Serializable holder for one list of book SKU ids, stored and returned by reference with no
 * copying or null handling.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;

public class BookSplitWhite implements Serializable {

    private List<String> bookSkuIds;

    public List<String> getBookSkuIds() {
        return bookSkuIds;
    }

    public void setBookSkuIds(List<String> bookSkuIds) {
        this.bookSkuIds = bookSkuIds;
    }
}
