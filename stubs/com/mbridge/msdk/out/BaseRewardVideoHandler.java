// Stand-in for the Mintegral (MBridge) ad SDK, which the registry does not serve: loads fill with nothing.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Loads at once; showing plays nothing and closes with a completed view. */
abstract class BaseRewardVideoHandler {
    protected final MBridgeIds ids;
    protected RewardVideoWithCodeListener listener;
    protected boolean ready;
    private final Handler handler = new Handler(Looper.getMainLooper());

    BaseRewardVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoWithCodeListener listener) { this.listener = listener; }

    void doLoad() {
        handler.post(() -> {
            ready = true;
            if (listener != null) {
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            }
        });
    }

    void doShow() {
        if (!ready) {
            if (listener != null) listener.onShowFailWithCode(ids, -1, "not ready");
            return;
        }
        ready = false;
        handler.post(() -> {
            if (listener == null) return;
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true, "", "1"));
        });
    }

    public void clearVideoCache() {}
}
