/*
 * Pairs a keyword string with an id string in a plain bean with no logic; both fields are null
 * until set.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A search keyword (trending or hot).
 */
public class HotWordsBean implements Serializable {

    private String keyword;
    private String id;

    public String getKeyword() {
        return keyword;
    }
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
}
