/*
 * Pairs an order id with the store's purchase token so the order can be confirmed. Both are plain
 * strings with no checks, and each reads null until its setter runs.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Confirms a store purchase for an order.
 */
public class ConfirmOrderRequest implements Serializable {

    private String orderId;
    private String purchaseToken;

    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
