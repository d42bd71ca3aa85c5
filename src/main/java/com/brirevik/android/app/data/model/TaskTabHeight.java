/*
 * Carries two int measurements, a tab height and a status height. Both start at 0 and are stored
 * exactly as given, with no unit conversion or range check.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class TaskTabHeight implements Serializable {
    private int tabHeight;
    private int statusHeight;

    public int getStatusHeight() {
        return statusHeight;
    }

    public int getTabHeight() {
        return tabHeight;
    }

    public void setStatusHeight(int statusHeight) {
        this.statusHeight = statusHeight;
    }

    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }
}
