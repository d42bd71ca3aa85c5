// Stand-in for the TopOn (AnyThink) ad SDK API, here named com.brilano.sdk: no ad network runs.
package com.brilano.sdk.core.api;

public interface ATBiddingListener {
    void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd cacheAd);

    default void onC2SBidResult(ATBiddingResult result) {
        onC2SBiddingResultWithCache(result, null);
    }
}
