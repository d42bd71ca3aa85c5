/*
 * Adapts Meta Audience Network rewarded video ads to TopOn's custom rewarded adapter. There are
 * two ways to get an ad. A plain load runs loadCustomNetworkAd, then loadRewardedAd, then SDK
 * initialization, then doLoadRewardedAd. Client-side bidding runs startBiddingRequest, then
 * initialization, then requestBiddingAd. Both attach an SDK listener that places the loaded ad in
 * rewardedAd, which show() later plays. The show-session flags are shared by both listeners. They
 * are cleared before each show, and each close emits play end, the reward outcome and closed, in
 * that order and at most once per session.
 */
package com.brirevik.android.app.ad.topon.custom.meta

import android.app.Activity
import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdExtendedListener
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnRewardedAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import java.util.UUID
import logging.Logger

class TopOnMetaRewardedAdapter : BaseTopOnRewardedAdapter("Meta") {
  /**
   * The ad that show() plays. doLoadRewardedAd sets it when it creates the ad, and the bidding
   * listener sets it only once its ad has loaded. It is cleared on load error, close, activity
   * destruction and destory.
   */
  internal var rewardedAd: RewardedVideoAd? = null
  /**
   * Only doLoadRewardedAd writes this, so the bidding path leaves it unchanged.
   */
  private var adUnitId: String = ""
  /**
   * Set when the video completes and read on close to choose between onReward and onRewardFailed.
   */
  internal var hasReward = false
  /**
   * These guard flags make each terminal impression callback fire at most once per show session.
   */
  private var hasPlayEnd = false
  private var hasClosed = false
  private var hasRewardTerminal = false
  private var hasPlayFailed = false

  /**
   * Without this reset, flags left over from an earlier session would block every callback of the
   * next close. It runs before each show and when a bidding ad is created and loaded.
   */
  private fun resetShowSession() {
    hasReward = false
    hasPlayEnd = false
    hasClosed = false
    hasRewardTerminal = false
    hasPlayFailed = false
  }

  override fun getNetworkPlacementId(): String {
    Logger.log(TAG, "getNetworkPlacementId: ${adUnitId}")
    return adUnitId
  }

  override fun getNetworkName(): String {
    Logger.log(TAG, "getNetworkName")
    return "Meta"
  }

  override fun getNetworkSDKVersion(): String {
    Logger.log(TAG, "getNetworkSDKVersion: 6.21.0.1")
    return "6.21.0.1"
  }

  override fun getNetworkInfoMap(): MutableMap<String, Any> {
    Logger.log(TAG, "getNetworkInfoMap")
    return mutableMapOf(
      "network_name" to getNetworkName(),
      "network_version" to getNetworkSDKVersion(),
      "ad_unit_id" to adUnitId,
    )
  }

  override fun initNetworkObjectByPlacementId(
    context: Context?,
    serverExtra: Map<String, Any>?,
    localExtra: Map<String, Any>?,
  ): Boolean {
    Logger.log(
      TAG,
      "topon initNetworkObjectByPlacementId: serverExtras=$serverExtra, localExtra=$localExtra",
    )
    return super.initNetworkObjectByPlacementId(context, serverExtra, localExtra)
  }

  override fun isAdReady(): Boolean {
    // A missing ad counts as not ready.
    val isReady = rewardedAd?.isAdLoaded ?: false
    Logger.log(TAG, "isAdReady: $isReady")
    return isReady
  }

  override fun loadCustomNetworkAd(
    context: Context,
    serverExtra: Map<String, Any>?,
    localExtra: Map<String, Any>?,
  ) {
    Logger.log(TAG, "loadCustomNetworkAd: serverExtra=$serverExtra, localExtra=$localExtra")
    // There is no listener argument here, so the inherited mLoadListener receives the onAdLoaded
    // notifications.
    loadRewardedAd(context, serverExtra, localExtra, mLoadListener)
  }

  override fun loadCustomNetworkAd(
    context: Context,
    serverExtra: Map<String, Any>?,
    localExtra: Map<String, Any>?,
    customLoadListener: ATCustomLoadListener?,
  ) {
    Logger.log(
      TAG,
      "loadCustomNetworkAd with listener: serverExtra=$serverExtra, localExtra=$localExtra, listener=$customLoadListener",
    )
    // The listener is stored on the base class and also passed on. Success reaches it through
    // onAdLoaded, while failures go through notifyATLoadFail.
    setLoadListener(customLoadListener)
    loadRewardedAd(context, serverExtra, localExtra, customLoadListener)
  }

  override fun show(activity: Activity) {
    Logger.log(TAG, "show: activity=$activity")
    val ad = rewardedAd
    // A missing or unloaded ad is reported as a play failure with code 1003, and the session flags
    // are left untouched.
    if (ad == null || !ad.isAdLoaded) {
      mImpressionListener?.onRewardedVideoAdPlayFailed(
        ERROR_CODE_SHOW,
        ERROR_MSG_NOT_READY,
      )
      return
    }
    // The reset must come before ad.show(), because the SDK callbacks for this session read the
    // flags.
    resetShowSession()
    ad.show()
  }

  override fun startBiddingRequest(
    context: Context?,
    serverExtra: Map<String, Any>?,
    localExtra: Map<String, Any>?,
    biddingListener: ATBiddingListener?,
  ): Boolean {
    Logger.log(TAG, "startBiddingRequest: serverExtra=$serverExtra, localExtra=$localExtra")
    // The bid ad is built on an Activity, so a finishing or destroyed one fails the bid at once.
    // The method still returns true, and the result always arrives through biddingListener.
    val activity = context as? Activity
    if (activity == null || activity.isFinishing || activity.isDestroyed) {
      Logger.log(TAG, "startBiddingRequest: invalid activity")
      biddingListener?.onC2SBiddingResultWithCache(
        ATBiddingResult.fail(ERROR_MSG_INVALID_ACTIVITY),
        null,
      )
      return true
    }

    // A null value becomes an empty string, so a missing key and a blank value both fail with the
    // empty-unit message.
    val biddingAdUnitId = TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "\u7248\u4f4d\u7f16\u53f7").orEmpty()
    if (biddingAdUnitId.isBlank()) {
      Logger.log(TAG, "startBiddingRequest: empty ad unit id")
      biddingListener?.onC2SBiddingResultWithCache(
        ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT),
        null,
      )
      return true
    }

    Logger.log(TAG, "startBiddingRequest: biddingAdUnitId=$biddingAdUnitId")

    // Initialization reports asynchronously. The ad is requested only inside the success branch,
    // and the init message, or a default one, is used on failure.
    ensureInitialized(activity) { success, message ->
      if (!success) {
        Logger.log(TAG, "startBiddingRequest: init failed: $message")
        biddingListener?.onC2SBiddingResultWithCache(
          ATBiddingResult.fail(message ?: ERROR_MSG_INIT_FAILED),
          null,
        )
        return@ensureInitialized
      }

      requestBiddingAd(activity, biddingAdUnitId, biddingListener)
    }

    // The return value only says the request was accepted, since the outcome arrives later through
    // the listener.
    return true
  }

  /**
   * Destroys the SDK ad, drops the reference and clears the same flags that resetShowSession
   * clears.
   */
  override fun destory() {
    Logger.log(TAG, "destory")
    rewardedAd?.destroy()
    rewardedAd = null
    hasReward = false
    hasPlayEnd = false
    hasClosed = false
    hasRewardTerminal = false
    hasPlayFailed = false
  }

  private fun ensureInitialized(
    context: Context,
    listener: (Boolean, String?) -> Unit,
  ) {
    // Delegates to the shared initializer under the network key "Meta", passing no extra
    // parameters.
    TopOnAdNetworkInitializer.ensureInitialized(
      "Meta",
      context,
      null,
      listener,
    )
  }

  private fun loadRewardedAd(
    context: Context,
    serverExtra: Map<String, Any>?,
    localExtra: Map<String, Any>?,
    customLoadListener: ATCustomLoadListener?,
  ) {
    Logger.log(TAG, "loadRewardedAd: serverExtra=$serverExtra, localExtra=$localExtra")
    val activity = context as? Activity
    // This is the same Activity check as in bidding, but here the failure goes through
    // notifyATLoadFail with code 1001.
    if (activity == null || activity.isFinishing || activity.isDestroyed) {
      notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_ACTIVITY)
      return
    }

    ensureInitialized(activity) { success, message ->
      if (!success) {
        Logger.log(TAG, "loadRewardedAd: init failed: $message")
        notifyATLoadFail(ERROR_CODE_LOAD, message ?: ERROR_MSG_INIT_FAILED)
        return@ensureInitialized
      }

      doLoadRewardedAd(activity, serverExtra, customLoadListener)
    }
  }

  private fun doLoadRewardedAd(
    activity: Activity,
    serverExtra: Map<String, Any>?,
    customLoadListener: ATCustomLoadListener?,
  ) {
    Logger.log(TAG, "doLoadRewardedAd")
    // Overwritten on every load. A blank value fails with code 1002 before any SDK object is
    // created.
    adUnitId = TopOnCustomRewardedRegistry.readString(serverExtra, "\u7248\u4f4d\u7f16\u53f7").orEmpty()
    if (adUnitId.isBlank()) {
      notifyATLoadFail(ERROR_CODE_LOAD, ERROR_MSG_EMPTY_AD_UNIT)
      return
    }

    // A fresh ad object is created for each load and stored before loading, so isAdReady tracks
    // this ad's state.
    rewardedAd = RewardedVideoAd(activity, adUnitId)

    val listener = object : RewardedVideoAdExtendedListener {
      override fun onError(ad: Ad?, error: AdError?) {
        Logger.log(
          TAG,
          "onError: ad=$ad, code=${error?.errorCode}, message=${error?.errorMessage}",
        )
        // The SDK's integer code becomes the failure code, so an error code of 2001 is reported as
        // "2001". A null error falls back to "1002" and "Load failed".
        rewardedAd = null
        notifyATLoadFail(
          error?.errorCode?.toString() ?: ERROR_CODE_LOAD,
          error?.errorMessage ?: "Load failed",
        )
      }

      override fun onAdLoaded(ad: Ad?) {
        Logger.log(TAG, "onAdLoaded: ad=$ad")
        // Data-loaded and cache-loaded are reported together as soon as the SDK says the ad
        // loaded.
        customLoadListener?.onAdDataLoaded()
        customLoadListener?.onAdCacheLoaded()
      }

      override fun onAdClicked(ad: Ad?) {
        Logger.log(TAG, "onAdClicked: ad=$ad")
        mImpressionListener?.onRewardedVideoAdPlayClicked()
      }

      override fun onLoggingImpression(ad: Ad?) {
        Logger.log(TAG, "onLoggingImpression: ad=$ad")
        mImpressionListener?.onRewardedVideoAdPlayStart()
      }

      override fun onRewardedVideoCompleted() {
        Logger.log(TAG, "onRewardedVideoCompleted")
        // Completion only records the reward. The outcome is emitted later, when the ad closes.
        hasReward = true
      }

      override fun onRewardedVideoClosed() {
        Logger.log(TAG, "onRewardedVideoClosed: hasReward=$hasReward")
        // The order is play end, then the reward outcome, then closed. If close is reported again
        // in the same session, the guards suppress all three.
        emitPlayEndOnce()
        emitRewardTerminalOnce(hasReward)
        emitClosedOnce()
        rewardedAd = null
      }

      override fun onRewardedVideoActivityDestroyed() {
        Logger.log(TAG, "onRewardedVideoActivityDestroyed")
        // The reference is dropped without emitting any impression callback.
        rewardedAd = null
      }
    }

    val loadConfig = rewardedAd
      ?.buildLoadAdConfig()
      ?.withAdListener(listener)
      ?.build()
    // The listener only takes effect when the built config is passed to loadAd
    if (loadConfig != null) {
      rewardedAd?.loadAd(loadConfig)
    } else {
      // Without a config, the ad loads with no listener attached.
      rewardedAd?.loadAd()
    }
  }

  private fun requestBiddingAd(
    activity: Activity,
    biddingAdUnitId: String,
    biddingListener: ATBiddingListener?,
  ) {
    Logger.log(TAG, "requestBiddingAd: biddingAdUnitId=$biddingAdUnitId")
    // The ad is created with a fixed literal joined to the bidding unit id by "#". It stays local
    // until it loads, so a failed bid never replaces rewardedAd.
    val rewarded = RewardedVideoAd(activity, "VID_HD_9_16_39S_LINK#$biddingAdUnitId")
    resetShowSession()

    val listener = object : RewardedVideoAdExtendedListener {
      override fun onError(ad: Ad?, error: AdError?) {
        Logger.log(
          TAG,
          "startBiddingRequest: onError: code=${error?.errorCode}, message=${error?.errorMessage}",
        )
        // The reference is cleared only if it still points to this bid's ad, so an error here
        // cannot drop an ad that came from another request.
        if (rewardedAd === rewarded) rewardedAd = null
        biddingListener?.onC2SBiddingResultWithCache(
          ATBiddingResult.fail("${error?.errorCode}: ${error?.errorMessage}"),
          null,
        )
      }

      override fun onAdLoaded(ad: Ad?) {
        Logger.log(TAG, "startBiddingRequest: onAdLoaded")
        resetShowSession()
        // From here on, show() plays the bid ad. The safe cast stores null if the callback's ad is
        // not a RewardedVideoAd.
        rewardedAd = ad as? RewardedVideoAd
        val ecpm = 0.0
        // Each successful bid gets a new random token.
        val token = UUID.randomUUID().toString()
        Logger.log(TAG, "requestBiddingAd: ecpm=$ecpm, token=$token")
        biddingListener?.onC2SBiddingResultWithCache(
          ATBiddingResult.success(
            ecpm,
            token,
            null,
            ATAdConst.CURRENCY.USD,
          ),
          null,
        )
      }

      override fun onAdClicked(ad: Ad?) {
        mImpressionListener?.onRewardedVideoAdPlayClicked()
      }

      override fun onLoggingImpression(ad: Ad?) {
        mImpressionListener?.onRewardedVideoAdPlayStart()
      }

      override fun onRewardedVideoCompleted() {
        hasReward = true
      }

      override fun onRewardedVideoClosed() {
        emitPlayEndOnce()
        // The close order and once-only guards match the load path, because both listeners share
        // the same flags.
        emitRewardTerminalOnce(hasReward)
        emitClosedOnce()
        rewardedAd = null
      }

      override fun onRewardedVideoActivityDestroyed() {
        rewardedAd = null
      }
    }

    val loadConfig = rewarded
      .buildLoadAdConfig()
      ?.withAdListener(listener)
      ?.build()

    // If no config can be built, the bid fails and nothing is loaded.
    if (loadConfig == null) {
      biddingListener?.onC2SBiddingResultWithCache(
        ATBiddingResult.fail("Meta load config is null"),
        null,
      )
      return
    }
    rewarded.loadAd(loadConfig)
  }

  internal fun emitPlayEndOnce() {
    // The first call in a session notifies the listener, and later calls return early until the
    // next reset.
    if (hasPlayEnd) return
    hasPlayEnd = true
    mImpressionListener?.onRewardedVideoAdPlayEnd()
  }

  /**
   * Only the first outcome in a session counts. If the video completed before the close, the close
   * emits onReward; if it closed early, the close emits onRewardFailed.
   */
  internal fun emitRewardTerminalOnce(success: Boolean) {
    if (hasRewardTerminal) return
    hasRewardTerminal = true
    if (success) {
      mImpressionListener?.onReward()
    } else {
      mImpressionListener?.onRewardFailed()
    }
  }

  internal fun emitClosedOnce() {
    if (hasClosed) return
    hasClosed = true
    mImpressionListener?.onRewardedVideoAdClosed()
  }

  private fun emitPlayFailedOnce(errorCode: String, errorMsg: String) {
    if (hasPlayFailed) return
    hasPlayFailed = true
    mImpressionListener?.onRewardedVideoAdPlayFailed(errorCode, errorMsg)
  }

  companion object {
    private const val TAG = "TopOnMetaRewardedAdapter"

    /**
     * Codes used: 1001 for an invalid Activity on load, 1002 for init, empty-unit and load
     * failures, and 1003 for show-before-ready.
     */
    private const val ERROR_CODE_CONTEXT = "1001"
    private const val ERROR_CODE_LOAD = "1002"
    private const val ERROR_CODE_SHOW = "1003"

    private const val ERROR_MSG_INVALID_ACTIVITY = "Invalid activity context for loading rewarded ad"
    private const val ERROR_MSG_INIT_FAILED = "Meta SDK initialization failed"
    private const val ERROR_MSG_EMPTY_AD_UNIT = "Meta rewarded ad unit id is empty"
    private const val ERROR_MSG_NOT_READY = "Rewarded ad is not ready"
  }
}
