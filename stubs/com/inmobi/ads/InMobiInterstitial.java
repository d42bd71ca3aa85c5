// Stand-in for the InMobi ads SDK, which the registry does not serve: loads fill with nothing.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

/** A full-screen ad that loads at once; showing plays nothing and unlocks the reward. */
public class InMobiInterstitial {
    private final InterstitialAdEventListener listener;
    private boolean ready;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public boolean isReady() { return ready; }

    public void load() {
        handler.post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoadSucceeded(this, new AdMetaInfo(null, 0));
        });
    }

    public void show() {
        if (!ready) return;
        ready = false;
        handler.post(() -> {
            if (listener == null) return;
            listener.onAdWillDisplay(this);
            listener.onAdDisplayed(this, new AdMetaInfo(null, 0));
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }
}
