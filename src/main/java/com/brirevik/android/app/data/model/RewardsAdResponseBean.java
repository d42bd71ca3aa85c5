/*
 * Serializable holder of an int reward amount and a boolean reward flag.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class RewardsAdResponseBean implements Serializable {
    private int reward;
    private boolean isReward;

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return isReward;
    }

    /**
     * Overloads setReward by parameter type: an int argument sets the amount, a boolean sets the
     * flag.
     */
    public void setReward(boolean reward) {
        isReward = reward;
    }
}
