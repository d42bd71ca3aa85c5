// Stand-in for the Mintegral (MBridge) ad SDK, which the registry does not serve: loads fill with nothing.
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;

/** Bidding has no exchange here: every bid fails. */
public class BidManager {
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
    }

    public BidManager(Object bidRequestParams) {
    }

    public void setBidListener(BidListennning listener) { this.listener = listener; }

    public void bid() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onFailed("no bid");
        });
    }

    public static String getBuyerUid(android.content.Context context) { return ""; }
}
