// Stand-in for the Google Mobile Ads SDK (the registry lacks its API part): ads load, show nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/** A banner that loads at once and shows nothing. */
public abstract class BaseAdView extends ViewGroup {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;

    protected BaseAdView(Context context) {
        super(context);
    }

    protected BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public AdSize getAdSize() { return adSize; }
    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }
    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { this.onPaidEventListener = listener; }
    public ResponseInfo getResponseInfo() { return new ResponseInfo(); }
    public boolean isLoading() { return false; }

    /**
     * Each load here reports onAdLoaded and then onAdImpression on the view's next message, with
     * nothing fetched or drawn; the real banner loads over the network and can fail.
     */
    public void loadAd(AdRequest request) {
        post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        });
    }

    public void pause() {}
    public void resume() {}
    public void destroy() {}
}
