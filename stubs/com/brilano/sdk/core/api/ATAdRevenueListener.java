// Stand-in for the TopOn (AnyThink) ad SDK API, here named com.brilano.sdk: no ad network runs.
package com.brilano.sdk.core.api;

public interface ATAdRevenueListener {
    void onAdRevenuePaid(ATAdInfo adInfo);
}
