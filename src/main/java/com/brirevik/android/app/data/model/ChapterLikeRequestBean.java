/*
 * Plain request holder for a chapter like: a book SKU id plus four int fields, with getters and
 * setters. Nothing is validated, so any values, including negatives or a null SKU id, are kept as
 * set. Unlike most beans in this package, it does not implement Serializable.
 */
package com.brirevik.android.app.data.model;

public class ChapterLikeRequestBean {
    private String bookSkuId;
    private int chapterType;
    private int index;
    private int likeType;
    private int order;

    public String getBookSkuId() {
        return this.bookSkuId;
    }

    public int getChapterType() {
        return this.chapterType;
    }

    public int getIndex() {
        return this.index;
    }

    public int getLikeType() {
        return this.likeType;
    }

    public int getOrder() {
        return this.order;
    }

    public void setBookSkuId(String bookSkuId) {
        this.bookSkuId = bookSkuId;
    }

    public void setChapterType(int chapterType) {
        this.chapterType = chapterType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
