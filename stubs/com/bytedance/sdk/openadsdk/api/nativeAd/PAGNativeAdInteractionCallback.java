// Stand-in for the Pangle ads SDK, which the registry does not serve: loads fill with nothing.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGNativeAdInteractionCallback {
    void onAdShowed();

    void onAdClicked();

    default void onAdDismissed() {
    }
}
