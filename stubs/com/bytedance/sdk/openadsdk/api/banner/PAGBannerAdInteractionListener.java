// Stand-in for the Pangle ads SDK, which the registry does not serve: loads fill with nothing.
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
