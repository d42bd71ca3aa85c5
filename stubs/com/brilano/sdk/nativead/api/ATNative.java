// Stand-in for the TopOn (AnyThink) ad SDK API, here named com.brilano.sdk: no ad network runs.
package com.brilano.sdk.nativead.api;

import android.content.Context;

import com.brilano.sdk.core.api.ATAdLoader;
import com.brilano.sdk.nativead.unitgroup.api.CustomNativeAd;

/** Loads at once; getNativeAd() hands out one ad with empty material per load. */
public class ATNative extends ATAdLoader {
    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        super(context, placementId);
        this.listener = listener;
    }

    public void makeAdRequest() {
        startLoad(() -> {
            if (listener != null) listener.onNativeAdLoaded();
        });
    }

    public NativeAd getNativeAd() {
        if (!ready) return null;
        ready = false;
        return new NativeAd(new CustomNativeAd(), adInfo());
    }
}
