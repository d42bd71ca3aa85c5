// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdLoader;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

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
