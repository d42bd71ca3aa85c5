// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdLoader;

/** Loads at once; show() draws nothing in the container and reports show and dismiss. */
public class ATSplashAd extends ATAdLoader {
    private final ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        super(context, placementId);
        this.listener = listener;
    }

    public void loadAd() {
        startLoad(() -> {
            if (listener != null) listener.onAdLoaded(false);
        });
    }

    public boolean isAdReady() { return ready; }

    public void show(Activity activity, ViewGroup container) {
        if (!ready) return;
        ready = false;
        ATAdInfo info = adInfo();
        post(() -> {
            if (listener == null) return;
            listener.onAdShow(info);
            listener.onAdDismiss(info);
        });
    }
}
