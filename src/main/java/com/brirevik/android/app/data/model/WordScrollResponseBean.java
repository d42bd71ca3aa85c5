/*
 * Pairs a search id with a keyword. Both start as empty strings, so the getters return "" rather
 * than null until a setter stores another value.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class WordScrollResponseBean implements Serializable {
    private String searchId = "";
    private String keyWord = "";

    public String getKeyWord() {
        return keyWord;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }
}
