// Stand-in for the Mintegral (MBridge) ad SDK, which the registry does not serve: loads fill with nothing.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends BaseRewardVideoHandler {
    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void load() { doLoad(); }
    public boolean isReady() { return ready; }
    public void show() { doShow(); }
}
