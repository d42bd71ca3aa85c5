// Stand-in for the Pangle ads SDK, which the registry does not serve: loads fill with nothing.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGNativeAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(PAGNativeAd ad);
}
