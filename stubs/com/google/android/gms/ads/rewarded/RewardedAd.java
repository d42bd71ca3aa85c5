// Stand-in for the Google Mobile Ads SDK (the registry lacks its API part): ads load, show nothing.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

/** Loads at once; show() plays nothing: shown, impression, reward (unless closed early), dismissed. */
public class RewardedAd {
    /** True: a load fails with no fill, until a test sets it back. */
    public static volatile boolean noFill;
    /** False: a load gets no answer (as with no network), until a test sets it back. */
    public static volatile boolean answers = true;
    /** True: the user closes a shown ad before its reward, until a test sets it back. */
    public static volatile boolean closedEarly;
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        if (noFill) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(
                    new com.google.android.gms.ads.LoadAdError(3, "No fill.", "com.google.android.gms.ads")));
            return;
        }
        if (!answers) return;
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd(adUnitId)));
    }

    public String getAdUnitId() { return adUnitId; }
    public long getPlacementId() { return 0; }
    public ResponseInfo getResponseInfo() { return new ResponseInfo(); }
    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }
    public void setFullScreenContentCallback(FullScreenContentCallback callback) { fullScreenContentCallback = callback; }
    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { onPaidEventListener = listener; }
    public void setImmersiveMode(boolean immersive) {}

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback cb = fullScreenContentCallback;
            if (cb != null) {
                cb.onAdShowedFullScreenContent();
                cb.onAdImpression();
            }
            if (rewardListener != null && !closedEarly) rewardListener.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
            if (cb != null) cb.onAdDismissedFullScreenContent();
        });
    }
}
