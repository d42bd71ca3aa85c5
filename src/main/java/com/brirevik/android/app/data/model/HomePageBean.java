/*
 * Groups three results into one object: a list of top tabs, a single node result and a list of
 * scroll words. The three fields are independent, none is derived from another, and each stays
 * null until set.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The bookstore home page: its top tabs, the first tab's blocks and the search carousel words.
 */
public class HomePageBean implements Serializable {

    private List<BookstoreTopTabBean> homeResult;
    /**
     * A single object, not a list, unlike the two fields beside it.
     */
    private BookstoreNodeBean nodeResult;
    private List<WordScrollResponseBean> wordScroll;

    public List<BookstoreTopTabBean> getHomeResult() {
        return homeResult;
    }
    public void setHomeResult(List<BookstoreTopTabBean> homeResult) {
        this.homeResult = homeResult;
    }

    public BookstoreNodeBean getNodeResult() {
        return nodeResult;
    }
    public void setNodeResult(BookstoreNodeBean nodeResult) {
        this.nodeResult = nodeResult;
    }

    public List<WordScrollResponseBean> getWordScroll() {
        return wordScroll;
    }
    public void setWordScroll(List<WordScrollResponseBean> wordScroll) {
        this.wordScroll = wordScroll;
    }
}
