/*
 * Serializable holder for two lists shown on the search screen: hot search words and trending
 * books. Each is returned by reference and may be null if never set.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;

public class SearchShowResponseBean implements Serializable {

    private List<HotWordsBean> hotSearch;
    private List<BookstoreBookBean> treadingSearch;

    public List<HotWordsBean> getHotSearch() {
        return hotSearch;
    }

    public void setHotSearch(List<HotWordsBean> hotSearch) {
        this.hotSearch = hotSearch;
    }

    public List<BookstoreBookBean> getTreadingSearch() {
        return treadingSearch;
    }

    public void setTreadingSearch(List<BookstoreBookBean> treadingSearch) {
        this.treadingSearch = treadingSearch;
    }
}
