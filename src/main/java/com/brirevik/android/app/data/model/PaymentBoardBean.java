/*
 * Holds two independent boolean flags, coinspack and unlimited, both false by default; nothing
 * stops both from being true or both false.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class PaymentBoardBean implements Serializable {
    private boolean coinspack;
    private boolean unlimited;

    public boolean isCoinspack() {
        return coinspack;
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    public void setCoinspack(boolean coinspack) {
        this.coinspack = coinspack;
    }

    public void setUnlimited(boolean unlimited) {
        this.unlimited = unlimited;
    }
}
