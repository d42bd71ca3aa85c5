// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.banner.unitgroup.api;

public interface CustomBannerEventListener {
    void onBannerAdClicked();

    void onBannerAdShow();

    void onBannerAdClose();

    default void onDeeplinkCallback(boolean isSuccess) {
    }
}
