/*
 * One page of books under a tag, held as BookstoreBookBean entries, with a paging flag that stays
 * false unless set; the list getter returns the stored list, not a copy.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of books with a tag.
 */
public class TagBookBean implements Serializable {

    private List<BookstoreBookBean> data;
    private boolean hasNextPages;

    public List<BookstoreBookBean> getData() {
        return data;
    }
    public void setData(List<BookstoreBookBean> data) {
        this.data = data;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }
    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }
}
