// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdLoader;

/** Loads at once; show() displays nothing and reports show and close. */
public class ATInterstitial extends ATAdLoader {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(ATInterstitialListener listener) { this.listener = listener; }

    public void load() {
        startLoad(() -> {
            if (listener != null) listener.onInterstitialAdLoaded();
        });
    }

    public boolean isAdReady() { return ready; }

    public void show(Activity activity) {
        if (!ready) return;
        ready = false;
        ATAdInfo info = adInfo();
        post(() -> {
            if (listener == null) return;
            listener.onInterstitialAdShow(info);
            listener.onInterstitialAdClose(info);
        });
    }
}
