// Stand-in for the Google Mobile Ads SDK (the registry lacks its API part): ads load, show nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/** Loads one native ad (no assets) at once. */
public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder b) {
        nativeListener = b.nativeListener;
        adListener = b.adListener;
    }

    public boolean isLoading() { return loading; }

    public void loadAd(AdRequest request) {
        loading = true;
        // Every load here succeeds on the next main-loop turn with an empty ad, unlike the real
        // AdLoader, which fetches over the network and can fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (nativeListener != null) nativeListener.onNativeAdLoaded(new NativeAd() {});
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(Object options) { return this; }

        public AdLoader build() { return new AdLoader(this); }
    }
}
