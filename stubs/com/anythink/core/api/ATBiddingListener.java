// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd cacheAd);

    default void onC2SBidResult(ATBiddingResult result) {
        onC2SBiddingResultWithCache(result, null);
    }
}
