/*
 * Pairs a list of book SKU ids with a chapter type that starts at 1 unless setChapterType changes
 * it; the list is stored and returned as the same reference.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;

public class BookLastListRequestBean implements Serializable {

    private List<String> bookSkuIds;
    private int chapterType = 1;

    public List<String> getBookSkuIds() {
        return bookSkuIds;
    }

    public int getChapterType() {
        return chapterType;
    }

    public void setBookSkuIds(List<String> bookSkuIds) {
        this.bookSkuIds = bookSkuIds;
    }

    public void setChapterType(int chapterType) {
        this.chapterType = chapterType;
    }
}
