// Stand-in for the Mintegral (MBridge) ad SDK, which the registry does not serve: loads fill with nothing.
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String message);

    void onSuccessed(BidResponsed response);
}
