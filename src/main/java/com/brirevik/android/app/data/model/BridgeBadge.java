package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The web page telling whether the rewards entry shows its badge.
 */
public class BridgeBadge implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }

    /** The badge state. */
    public static class Data implements Serializable {

        private boolean isReward;

        public boolean isReward() {
            return isReward;
        }
        public void setReward(boolean isReward) {
            this.isReward = isReward;
        }
    }
}
