// Stand-in for the TopOn (AnyThink) ad SDK API, here named com.brilano.sdk: no ad network runs.
package com.brilano.sdk.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATAdLoader;

/** Loads at once; show() plays nothing and reports start, reward, end and close. */
public class ATRewardVideoAd extends ATAdLoader {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) { this.listener = listener; }

    public void load() { load(context); }

    public void load(Context context) {
        startLoad(() -> {
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() { return ready; }

    public void show(Activity activity) { show(activity, null); }

    public void show(Activity activity, String scenario) {
        if (!ready) return;
        ready = false;
        ATAdInfo info = adInfo();
        post(() -> {
            if (listener == null) return;
            listener.onRewardedVideoAdPlayStart(info);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
            listener.onRewardedVideoAdClosed(info);
        });
    }
}
