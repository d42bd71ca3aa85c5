/*
 * Reports a confirmed order's id and an integer status. Because status is a primitive, a response
 * lacking it reads 0, and no meaning for its values is defined here.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The state of a confirmed order.
 */
public class ConfirmOrderResponse implements Serializable {

    private int status;
    private String orderId;

    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
