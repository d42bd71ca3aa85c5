// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.rewardvideo.unitgroup.api;

public interface CustomRewardedVideoEventListener {
    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayEnd();

    void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdPlayClicked();

    void onReward();

    default void onRewardFailed() {
    }

    default void onDeeplinkCallback(boolean isSuccess) {
    }
}
