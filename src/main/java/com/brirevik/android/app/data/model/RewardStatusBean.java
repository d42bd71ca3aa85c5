/*
 * Serializable holder of one reward flag, false until setReward(true) is called.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class RewardStatusBean implements Serializable {
    private boolean isReward;

    public boolean isReward() {
        return isReward;
    }

    public void setReward(boolean reward) {
        isReward = reward;
    }
}
