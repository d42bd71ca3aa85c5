/*
 * Serializable holder of a single int ad bonus, 0 until set.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class RewardsAdSignInResponseBean implements Serializable {
    private int adBonus;

    public int getAdBonus() {
        return adBonus;
    }

    public void setAdBonus(int adBonus) {
        this.adBonus = adBonus;
    }
}
