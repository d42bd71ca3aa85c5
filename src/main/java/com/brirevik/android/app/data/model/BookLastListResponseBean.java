/*
 * One entry of a list response for a book SKU: its status code, an id, an index and an order. The
 * status codes are named as constants, and shouldDelete groups two of them into a single yes-or-no
 * check.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class BookLastListResponseBean implements Serializable {
    public static final int STATUS_REMOVED = 0;
    public static final int STATUS_NEED_AUTO_UP = 10000;
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_SHIELD = 2;
    public static final int STATUS_SHIELD_CAN_PURCHASE = 3;

    private String bookSkuId;
    private int bookStatus;
    private String id;
    private int index;
    private int order;

    public String getBookSkuId() {
        return bookSkuId;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getOrder() {
        return order;
    }

    public void setBookSkuId(String bookSkuId) {
        this.bookSkuId = bookSkuId;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * True only for status 0 (STATUS_REMOVED) or 10000 (STATUS_NEED_AUTO_UP). Codes 1, 2 and 3 and
     * any unlisted code return false, so a status of 3 (STATUS_SHIELD_CAN_PURCHASE) is not
     * flagged.
     */
    public boolean shouldDelete() {
        return bookStatus == STATUS_REMOVED || bookStatus == STATUS_NEED_AUTO_UP;
    }
}
