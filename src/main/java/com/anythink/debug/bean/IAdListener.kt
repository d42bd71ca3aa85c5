package com.anythink.debug.bean

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError

/** A test ad's events, as the debugger pages print them. Every event does nothing unless overridden. */
interface IAdListener {
    fun onAdLoaded(isTimeout: Boolean) {}

    fun onAdLoadFailed(adError: AdError?) {}

    fun onAdImpressed(adInfo: ATAdInfo?) {}

    fun onAdClicked(adInfo: ATAdInfo?) {}

    fun onAdClosed(adInfo: ATAdInfo?) {}

    fun onVideoStart() {}

    fun onVideoEnd() {}

    fun onVideoProgress() {}

    fun onVideoError(adError: AdError?) {}

    fun onDeeplinkCallback(adInfo: ATAdInfo?, isSuccess: Boolean) {}

    fun onDownloadConfirm(adInfo: ATAdInfo?, networkConfirmInfo: ATNetworkConfirmInfo?) {}

    fun onMessage(msg: String) {}

    // The ad formats report under these names; each forwards to the event above.
    fun onAdLoaded() = onAdLoaded(false)

    fun onAdLoadFail(adError: AdError?) = onAdLoadFailed(adError)

    fun onAdShow(adInfo: ATAdInfo?) = onAdImpressed(adInfo)

    fun onAdShowFail(adError: AdError?) = onVideoError(adError)

    fun onAdClick(adInfo: ATAdInfo?) = onAdClicked(adInfo)

    fun onAdClose(adInfo: ATAdInfo?) = onAdClosed(adInfo)
}
