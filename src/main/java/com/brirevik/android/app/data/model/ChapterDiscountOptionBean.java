/*
 * Serializable pairing of an id with a list of chapter price options. The accessors are named
 * getDiscountOption and setDiscountOption, while the field is discountOptions; all three refer to
 * the same list.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;

public class ChapterDiscountOptionBean implements Serializable {
    private List<ChapterPriceResponseBean> discountOptions;

    private String id;

    public List<ChapterPriceResponseBean> getDiscountOption() {
        return this.discountOptions;
    }

    public String getId() {
        return this.id;
    }

    public void setDiscountOption(List<ChapterPriceResponseBean> discountOption) {
        this.discountOptions = discountOption;
    }

    public void setId(String id) {
        this.id = id;
    }
}
