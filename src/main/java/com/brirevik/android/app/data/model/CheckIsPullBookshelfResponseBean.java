/*
 * Serializable response holding a pull-needed flag and a long timestamp, with plain accessors. The
 * flag field isNeedPull is exposed as isNeedPull and setNeedPull, and the two values stay false
 * and 0 until set.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class CheckIsPullBookshelfResponseBean implements Serializable {

    private long lastTimestamp;
    private boolean isNeedPull;

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public boolean isNeedPull() {
        return isNeedPull;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public void setNeedPull(boolean needPull) {
        isNeedPull = needPull;
    }
}
