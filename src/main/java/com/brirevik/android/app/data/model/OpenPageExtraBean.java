/*
 * Carries four optional page-opening extras: scene and popup type ints, plus page and product id
 * strings, all behind plain accessors.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class OpenPageExtraBean implements Serializable {
    /**
     * Defaults of 0 and "" let an unfilled instance be read without null checks, but the setters
     * still accept null strings.
     */
    private int scene = 0;
    private int popupType = 0;
    private String pageId = "";
    private String productId = "";

    public String getPageId() {
        return pageId;
    }

    public int getPopupType() {
        return popupType;
    }

    public String getProductId() {
        return productId;
    }

    public int getScene() {
        return scene;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }
}
