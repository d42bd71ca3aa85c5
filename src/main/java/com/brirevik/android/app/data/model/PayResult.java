/*
 * Pairs an order id with a result string. The constructor sets both together, and either can be
 * replaced later.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class PayResult implements Serializable {

    private String orderId;
    private String result;

    /**
     * This is the only constructor and takes both values, so an instance cannot be built empty.
     */
    public PayResult(String orderId, String result) {
        this.orderId = orderId;
        this.result = result;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getResult() {
        return result;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
