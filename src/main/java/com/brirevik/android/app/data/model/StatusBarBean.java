package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The web page asking for a light or dark status bar.
 */
public class StatusBarBean implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }

    /** True for a dark page (light icons). */
    public static class Data implements Serializable {

        private boolean isDark;

        public boolean isDark() {
            return isDark;
        }
        public void setDark(boolean isDark) {
            this.isDark = isDark;
        }
    }
}
