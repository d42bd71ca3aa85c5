/*
 * Flat, Serializable record of one recommended book: ids, author name, cover, title, and two int
 * codes for pay type and resource type. Every accessor passes its field straight through, so unset
 * strings read as null and unset ints as 0. Here payType therefore defaults to 0, not to the -1
 * that BookDetailBean.Book uses.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class BookshelfRecommendBean implements Serializable {

    private String authorId;
    private String authorName;
    private String bookId;
    private String cover;
    private int payType;
    private int resourceType;
    private String title;

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getCover() {
        return cover;
    }

    public int getPayType() {
        return payType;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getTitle() {
        return title;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
