// Stand-in for the InMobi ads SDK, which the registry does not serve: loads fill with nothing.
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import java.util.Map;

public abstract class NativeAdEventListener {
    public void onAdLoadSucceeded(InMobiNative ad, AdMetaInfo info) {}
    public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {}
    public void onAdFetchFailed(InMobiNative ad, InMobiAdRequestStatus status) {}
    public void onAdFullScreenDisplayed(InMobiNative ad) {}
    public void onAdFullScreenDismissed(InMobiNative ad) {}
    public void onAdImpression(InMobiNative ad) {}
    public void onAdClicked(InMobiNative ad, Map<Object, Object> params) {}
    public void onUserWillLeaveApplication(InMobiNative ad) {}
}
