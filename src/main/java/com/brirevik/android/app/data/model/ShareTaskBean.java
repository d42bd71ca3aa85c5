/*
 * Wraps the share request in a single nested Data object, so a reader goes through getData()
 * first, and that returns null until setData is called. Data holds the link, its title and a
 * callback string, each of them null when never set.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The web page asking to share a link.
 */
public class ShareTaskBean implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }

    /** What to share. */
    public static class Data implements Serializable {

        private String url;
        private String title;
        private String callback;

        public String getUrl() {
            return url;
        }
        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }

        public String getCallback() {
            return callback;
        }
        public void setCallback(String callback) {
            this.callback = callback;
        }
    }
}
