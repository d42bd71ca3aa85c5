// Stand-in for the TopOn (AnyThink) ad SDK API, here named com.brilano.sdk: no ad network runs.
package com.brilano.sdk.nativead.api;

import com.brilano.sdk.core.api.ATAdInfo;

public interface ATNativeEventListener {
    void onAdImpressed(ATNativeAdView view, ATAdInfo adInfo);

    void onAdClicked(ATNativeAdView view, ATAdInfo adInfo);

    void onAdVideoStart(ATNativeAdView view);

    void onAdVideoEnd(ATNativeAdView view);

    void onAdVideoProgress(ATNativeAdView view, int progress);
}
