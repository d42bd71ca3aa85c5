/*
 * Wraps the toast text in a nested Data object; getData() is null until set and so is the text, so
 * a reader has to check both before showing anything.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The web page asking to show a toast.
 */
public class ToastCallback implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }

    /** The text. */
    public static class Data implements Serializable {

        private String text;

        public String getText() {
            return text;
        }
        public void setText(String text) {
            this.text = text;
        }
    }
}
