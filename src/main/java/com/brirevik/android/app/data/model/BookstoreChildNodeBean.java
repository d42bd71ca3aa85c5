/*
 * Serializable node of a bookstore layout tree. Each node carries its own books, tags and display
 * fields, plus child nodes of the same type, so the structure can nest to any depth. Besides plain
 * accessors, getBooks(String) stamps a recommend source onto every book before returning the list.
 * It changes the book objects held by this node rather than copies, so every other holder of those
 * books sees the new source.
 */
package com.brirevik.android.app.data.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class BookstoreChildNodeBean implements Serializable {


    private List<BookstoreBookBean> books;
    /**
     * Children of the same type; code walking the tree has to stop where this list is null or
     * empty.
     */
    private List<BookstoreChildNodeBean> childNodes;
    private String clickUrl;
    private String id;
    private boolean isAuto;
    private boolean isHot;
    private String name;
    private String picSrc;
    private String style;
    private int tagStyle;
    private List<BookTagBean> tags;

    public List<BookstoreBookBean> getBooks() {
        return this.books;
    }

    public List<BookstoreChildNodeBean> getChildNodes() {
        return this.childNodes;
    }

    public String getClickUrl() {
        return this.clickUrl;
    }


    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getPicSrc() {
        return this.picSrc;
    }

    public String getStyle() {
        return this.style;
    }


    public int getTagStyle() {
        return this.tagStyle;
    }

    public List<BookTagBean> getTags() {
        return this.tags;
    }

    public boolean isAuto() {
        return this.isAuto;
    }

    public boolean isHot() {
        return this.isHot;
    }

    public void setAuto(boolean auto) {
        this.isAuto = auto;
    }

    public void setBooks(List<BookstoreBookBean> books) {
        this.books = books;
    }

    public void setChildNodes(List<BookstoreChildNodeBean> childNodes) {
        this.childNodes = childNodes;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setHot(boolean hot) {
        this.isHot = hot;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicSrc(String picSrc) {
        this.picSrc = picSrc;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTagStyle(int tagStyle) {
        this.tagStyle = tagStyle;
    }

    public void setTags(List<BookTagBean> tags) {
        this.tags = tags;
    }


    /**
     * Returns the same list as getBooks() after setting recommendSource on each book, but only
     * when the list is non-null and the source is non-empty. A null or empty source leaves the
     * books' earlier values untouched, and a null list is passed back as null. Example: a two-book
     * list given source "home" comes back with both books reporting "home".
     */
    public List<BookstoreBookBean> getBooks(String recommendSource) {

        if (books != null && !TextUtils.isEmpty(recommendSource)) {
            for (int i = 0; i < books.size(); i++) {
                books.get(i).setRecommendSource(recommendSource);
            }
        }
        return books;
    }


}
