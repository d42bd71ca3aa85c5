// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;

/**
 * In this stub only onRewardFailed is ever called; the other callbacks never fire.
 */
public interface ATRewardVideoExListener extends ATRewardVideoListener {
    void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess);

    void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo);

    void onRewardFailed(ATAdInfo adInfo);

    void onRewardedVideoAdAgainPlayStart(ATAdInfo adInfo);

    void onRewardedVideoAdAgainPlayEnd(ATAdInfo adInfo);

    void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo adInfo);

    void onRewardedVideoAdAgainPlayClicked(ATAdInfo adInfo);

    void onAgainReward(ATAdInfo adInfo);

    void onAgainRewardFailed(ATAdInfo adInfo);
}
