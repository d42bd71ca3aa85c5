// Stand-in for the TopOn (AnyThink) ad SDK API, here named com.brilano.sdk: no ad network runs.
package com.brilano.sdk.nativead.api;

import android.content.Context;

import com.brilano.sdk.core.api.ATAdLoader;
import com.brilano.sdk.core.api.BaseAd;
import com.brilano.sdk.nativead.unitgroup.api.CustomNativeAd;
import com.brilano.sdk.nativead.unitgroup.api.CustomNativeAdapter;

/**
 * Loads at once; getNativeAd() hands out one ad with empty material per load. A placement with a
 * custom network (ATCustomAdSource) loads through its adapter, and the ad holds the adapter's material.
 */
public class ATNative extends ATAdLoader {
    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        super(context, placementId);
        this.listener = listener;
    }

    public void makeAdRequest() {
        startLoad(context, CustomNativeAdapter.class, () -> {
            if (listener != null) listener.onNativeAdLoaded();
        }, error -> {
            if (listener != null) listener.onNativeAdLoadFail(error);
        });
    }

    public NativeAd getNativeAd() {
        if (!ready) return null;
        ready = false;
        BaseAd cached = cachedAds.length > 0 ? cachedAds[0] : null;
        return new NativeAd(cached instanceof CustomNativeAd ? (CustomNativeAd) cached : new CustomNativeAd(), adInfo());
    }
}
