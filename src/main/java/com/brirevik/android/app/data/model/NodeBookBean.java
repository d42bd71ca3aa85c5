/*
 * Holds one page of books as a list, a flag for further pages and an open map of extra results.
 * The three fields are independent and stored as given.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of books of a bookstore node.
 */
public class NodeBookBean implements Serializable {

    private List<BookstoreBookBean> data;
    private boolean hasNextPages;
    /**
     * Values are typed Object, so readers must cast. For Java serialization, each value held must
     * itself be serializable.
     */
    private Map<String, Object> abResult;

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

    public Map<String, Object> getAbResult() {
        return abResult;
    }
    public void setAbResult(Map<String, Object> abResult) {
        this.abResult = abResult;
    }
}
