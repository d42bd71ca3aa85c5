/*
 * Holds an order's int status and a failure reason string. The status defaults to 0 and the reason
 * to null, and nothing maps one to the other.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class OrderStatusResponseBean implements Serializable {
    private String payFailReason;
    private int status;

    public String getPayFailReason() {
        return payFailReason;
    }

    public int getStatus() {
        return status;
    }

    public void setPayFailReason(String payFailReason) {
        this.payFailReason = payFailReason;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
