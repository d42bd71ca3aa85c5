package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Other books of the same author.
 */
public class AuthorBookResponseBean implements Serializable {

    private List<BookstoreBookBean> data;
    private AuthorBean author;
    private boolean hasNextPages;

    public List<BookstoreBookBean> getData() {
        return data;
    }
    public void setData(List<BookstoreBookBean> data) {
        this.data = data;
    }

    public AuthorBean getAuthor() {
        return author;
    }
    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }
    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }
}
