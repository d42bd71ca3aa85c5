/*
 * Holds one search answer: the result books in data, two side lists shown next to them, a map of
 * experiment values and a paging flag. Every field starts null or false and changes only through
 * its setter; the getters hand back the stored list or map itself, not a copy, so a caller's
 * changes show up in the bean.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Search results with the trending and hot searches shown around them.
 */
public class SearchAggregationResponseBean implements Serializable {

    private List<BookstoreBookBean> data;
    private List<BookstoreBookBean> treadingSearch;
    private List<HotWordsBean> hotSearch;
    private Map<String, Object> abResult;
    /**
     * Left unset it stays false, which reads as no further page.
     */
    private boolean hasNextPages;

    public List<BookstoreBookBean> getData() {
        return data;
    }
    public void setData(List<BookstoreBookBean> data) {
        this.data = data;
    }

    public List<BookstoreBookBean> getTreadingSearch() {
        return treadingSearch;
    }
    public void setTreadingSearch(List<BookstoreBookBean> treadingSearch) {
        this.treadingSearch = treadingSearch;
    }

    public List<HotWordsBean> getHotSearch() {
        return hotSearch;
    }
    public void setHotSearch(List<HotWordsBean> hotSearch) {
        this.hotSearch = hotSearch;
    }

    public Map<String, Object> getAbResult() {
        return abResult;
    }
    public void setAbResult(Map<String, Object> abResult) {
        this.abResult = abResult;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }
    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }
}
