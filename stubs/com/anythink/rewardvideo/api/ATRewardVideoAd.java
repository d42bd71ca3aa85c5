// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdLoader;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;

/**
 * Loads at once; show() plays nothing and reports start, reward, end and close. A placement with a
 * custom network (ATCustomAdSource) loads and shows through its adapter, whose callbacks are relayed.
 */
public class ATRewardVideoAd extends ATAdLoader {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) { this.listener = listener; }

    public void load() { load(context); }

    public void load(Context context) {
        startLoad(context, CustomRewardVideoAdapter.class, () -> {
            if (listener != null) listener.onRewardedVideoAdLoaded();
        }, error -> {
            if (listener != null) listener.onRewardedVideoAdFailed(error);
        });
    }

    public boolean isAdReady() { return ready; }

    public void show(Activity activity) { show(activity, null); }

    /**
     * The scenario is ignored in this stub, whereas the TopOn SDK records it with the show.
     */
    public void show(Activity activity, String scenario) {
        if (!ready) return;
        ready = false;
        ATAdInfo info = adInfo();
        if (adapter != null) {
            ((CustomRewardVideoAdapter) adapter).internalShow(activity, relay(info));
            return;
        }
        post(() -> {
            if (listener == null) return;
            listener.onRewardedVideoAdPlayStart(info);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
            listener.onRewardedVideoAdClosed(info);
        });
    }

    /** The adapter's show callbacks, relayed to the app's listener. */
    private CustomRewardedVideoEventListener relay(ATAdInfo info) {
        return new CustomRewardedVideoEventListener() {
            @Override
            public void onRewardedVideoAdPlayStart() {
                if (listener != null) listener.onRewardedVideoAdPlayStart(info);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(info);
            }

            @Override
            public void onRewardedVideoAdPlayEnd() {
                if (listener != null) listener.onRewardedVideoAdPlayEnd(info);
            }

            @Override
            public void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg) {
                if (listener != null) listener.onRewardedVideoAdPlayFailed(new AdError("4006", "Ad show failed", errorCode, errorMsg), info);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (listener != null) listener.onRewardedVideoAdClosed(info);
            }

            @Override
            public void onRewardedVideoAdPlayClicked() {
                if (listener != null) listener.onRewardedVideoAdPlayClicked(info);
            }

            @Override
            public void onReward() {
                if (listener != null) listener.onReward(info);
            }

            @Override
            public void onRewardFailed() {
                if (listener instanceof ATRewardVideoExListener) ((ATRewardVideoExListener) listener).onRewardFailed(info);
            }
        };
    }
}
