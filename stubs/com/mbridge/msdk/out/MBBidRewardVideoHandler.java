// Stand-in for the Mintegral (MBridge) ad SDK, which the registry does not serve: loads fill with nothing.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends BaseRewardVideoHandler {
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String token) { doLoad(); }
    public boolean isBidReady() { return ready; }
    public void showFromBid() { doShow(); }
}
