package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of bookstore blocks (banners, book rows) of a tab.
 */
public class BookstoreNodeBean implements Serializable {

    private List<BookstoreDataBean> data;
    private boolean hasNextPages;
    private Map<String, Object> abResult;

    public List<BookstoreDataBean> getData() {
        return data;
    }
    public void setData(List<BookstoreDataBean> data) {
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
