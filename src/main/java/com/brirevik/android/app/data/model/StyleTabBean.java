/*
 * Serializable tab entry with a display name and a selection flag, false until setSelected(true)
 * is called.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class StyleTabBean implements Serializable {
    private String tabName;
    private boolean isSelected;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
