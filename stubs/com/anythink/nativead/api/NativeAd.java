// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.nativead.api;

import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/** A filled native ad: renders its material into the given view and reports the impression. */
public class NativeAd {
    private final CustomNativeAd material;
    private final ATAdInfo adInfo;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private ATAdRevenueListener revenueListener;
    private ATNativeAdView adView;

    public NativeAd(CustomNativeAd material, ATAdInfo adInfo) {
        this.material = material;
        this.adInfo = adInfo;
        // A custom network's clicks on its material reach the app's listener (the impression is reported on prepare).
        material.setNativeEventListener(new CustomNativeAd.EventListener() {
            @Override
            public void onAdImpressed() {
            }

            @Override
            public void onAdClicked() {
                if (eventListener != null) eventListener.onAdClicked(adView, adInfo);
            }
        });
    }

    public ATNativeMaterial getAdMaterial() { return material; }

    public ATAdInfo getAdInfo() { return adInfo; }

    public boolean isNativeExpress() { return material.isNativeExpress(); }

    public void setNativeEventListener(ATNativeEventListener listener) { eventListener = listener; }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) { dislikeListener = listener; }

    public void setAdRevenueListener(ATAdRevenueListener listener) { revenueListener = listener; }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        adView = view;
        if (view == null) return;
        if (selfRenderView != null && selfRenderView.getParent() != view) {
            if (selfRenderView.getParent() instanceof ViewGroup) {
                ((ViewGroup) selfRenderView.getParent()).removeView(selfRenderView);
            }
            view.addView(selfRenderView);
        }
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo prepareInfo) {
        adView = view;
        material.prepare(view, prepareInfo);
        ATNativeAdView shown = view;
        if (view != null) {
            // This stub reports the impression and revenue on the view's next message after every
            // prepare, with no visibility check, whereas the TopOn SDK reports them when the ad is
            // actually shown.
            view.post(() -> {
                if (eventListener != null) eventListener.onAdImpressed(shown, adInfo);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(adInfo);
            });
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void unregisterView() {
        material.clear(adView);
    }

    public void destory() {
        material.destroy();
        adView = null;
    }
}
