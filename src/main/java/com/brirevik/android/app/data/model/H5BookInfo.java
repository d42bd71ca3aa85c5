/*
 * Carries five fields about one book: two identifiers, a title, a cover string and a chapter
 * number. It is a flat bean with no logic, and each field stays null or 0 until its setter runs.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A downloaded book as listed for the web page.
 */
public class H5BookInfo implements Serializable {

    private String bookId;
    private String bookSkuId;
    private String bookTitle;
    private String bookCover;
    /**
     * An int, so it reads 0 when never set; nothing here tells that apart from a real zero.
     */
    private int chapterOrder;

    public String getBookId() {
        return bookId;
    }
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookSkuId() {
        return bookSkuId;
    }
    public void setBookSkuId(String bookSkuId) {
        this.bookSkuId = bookSkuId;
    }

    public String getBookTitle() {
        return bookTitle;
    }
    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookCover() {
        return bookCover;
    }
    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public int getChapterOrder() {
        return chapterOrder;
    }
    public void setChapterOrder(int chapterOrder) {
        this.chapterOrder = chapterOrder;
    }
}
