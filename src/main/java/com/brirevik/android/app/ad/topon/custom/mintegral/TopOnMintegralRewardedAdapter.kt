/*
 * Adapts the Mintegral rewarded-video SDK to TopOn's custom rewarded adapter contract along two
 * paths. The direct path runs loadCustomNetworkAd, then loadRewardedAd, ensureInitialized and
 * doLoadRewardedAd, which builds an MBRewardVideoHandler. The client-side bidding path runs
 * startBiddingRequest, then ensureInitialized and requestBiddingAd, where a BidManager fetches a
 * token, an MBBidRewardVideoHandler loads from it and the price is reported as eCPM. isBiddingMode
 * decides which handler and which ids isAdReady, show and the network getters use. show resets the
 * per-show flags, and SDK callbacks then pass through the emit*Once helpers so each play-end,
 * reward, close and play-failure event reaches mImpressionListener at most once per show.
 */
package com.brirevik.android.app.ad.topon.custom.mintegral

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoWithCodeListener
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnRewardedAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import logging.Logger

/**
 * The name passed to the base constructor matches the literal returned by getNetworkName and the
 * one given to the initializer.
 */
class TopOnMintegralRewardedAdapter : BaseTopOnRewardedAdapter(
    networkNameValue = "Mintegral"
) {

    companion object {
        private const val TAG = "TopOnMintegralRewardedAdapter"
        /**
         * Codes are strings because they go straight to notifyATLoadFail and
         * onRewardedVideoAdPlayFailed: 1001 marks a rejected context, 1002 covers blank ids, init
         * failure and load exceptions, and 1003 covers show problems.
         */
        private const val ERROR_CODE_CONTEXT = "1001"
        private const val ERROR_CODE_LOAD = "1002"
        private const val ERROR_CODE_SHOW = "1003"
        private const val ERROR_MSG_INVALID_ACTIVITY = "Invalid activity context for loading rewarded ad"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "Mintegral placement id or ad unit id is empty"
        private const val ERROR_MSG_INIT_FAILED = "Mintegral SDK initialization failed"
        private const val ERROR_MSG_NOT_READY = "Rewarded ad is not ready"
    }

    /**
     * Filled by loadRewardedAd from serverExtra and kept after destory; getNetworkPlacementId and
     * getNetworkInfoMap return these only while isBiddingMode is false.
     */
    private var placementId: String = ""
    private var adUnitId: String = ""
    /**
     * Kept apart from the direct-load ids so a bidding request does not overwrite them;
     * startBiddingRequest stores them even when they are blank.
     */
    private var biddingPlacementId: String = ""
    private var biddingAdUnitId: String = ""

    /**
     * At most one of the two handlers is consulted at a time, chosen by isBiddingMode; each is set
     * to null on load failure so isAdReady turns false.
     */
    private var rewardHandler: MBRewardVideoHandler? = null
    private var bidRewardHandler: MBBidRewardVideoHandler? = null

    /**
     * Set by onVideoComplete and read in onAdClose as a second source for the reward verdict
     * besides RewardInfo.isCompleteView.
     */
    private var hasReward: Boolean = false
    /**
     * These four guards let each terminal callback fire once per show; resetShowSession clears
     * them just before handler.show or showFromBid.
     */
    private var hasPlayEnd: Boolean = false
    private var hasClosed: Boolean = false
    private var hasRewardTerminal: Boolean = false
    private var hasPlayFailed: Boolean = false
    /**
     * Becomes true only in requestBiddingAd, when the bid handler is created; any bidding failure,
     * a new direct load and destory set it back to false.
     */
    private var isBiddingMode: Boolean = false

    // ───────────────────────────────────────────────────────────────────────────
    // Core: load / init / show / destroy (非 bidding)
    // ───────────────────────────────────────────────────────────────────────────

    private fun loadRewardedAd(
        context: Context,
        serverExtra: Map<String, Any?>?,
        localExtra: Map<String, Any?>?,
        listener: ATCustomLoadListener?
    ) {
        Logger.log(TAG, "loadRewardedAd: serverExtra=$serverExtra, localExtra=$localExtra")
        // The SDK handler is built from an Activity, so a plain Context or a finishing or
        // destroyed Activity is refused with code 1001 before any id is read.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_ACTIVITY)
            return
        }

        // Stored in fields, not locals, so the getters and the init callback below see the ids of
        // this load.
        placementId = readMintegralPlacementId(serverExtra)
        adUnitId = readMintegralAdUnitId(serverExtra)

        // Both ids are required; a whitespace-only value counts as missing, and the SDK is then
        // neither initialized nor asked to load.
        if (placementId.isBlank() || adUnitId.isBlank()) {
            Logger.log(TAG, "loadRewardedAd: empty ad unit id or placement id, serverExtra keys=${serverExtra?.keys}")
            notifyATLoadFail(ERROR_CODE_LOAD, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }

        // Switched off before the async init, so isAdReady and show look at rewardHandler from now
        // on even if a bid handler from an earlier request still exists.
        isBiddingMode = false

        // Init completes through the callback; when it fails, the initializer's message is
        // preferred and ERROR_MSG_INIT_FAILED is used only when that message is null.
        ensureInitialized(activity, serverExtra?.mapKeys { it.key } ?: emptyMap()) { initialized, errorMessage ->
            if (!initialized) {
                Logger.log(TAG, "loadRewardedAd: init failed: $errorMessage")
                notifyATLoadFail(ERROR_CODE_LOAD, errorMessage ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }
            doLoadRewardedAd(activity, adUnitId, placementId, listener)
        }
    }

    /**
     * Builds the handler on the main thread, stores it in rewardHandler before load() so isAdReady
     * and show can reach it, and maps SDK events onto the TopOn load listener and
     * mImpressionListener.
     */
    private fun doLoadRewardedAd(activity: Activity, adUnitId: String, placementId: String, listener: ATCustomLoadListener?) {
        Logger.log(TAG, "doLoadRewardedAd: networkAdUnitId=$adUnitId, networkPlacementId=$placementId")
        runOnMainThread(activity) {
            // Any throw from the constructor, setRewardVideoListener or load() is turned into a
            // 1002 load failure, and the handler reference is dropped.
            runCatching {
                Logger.log(TAG, "doLoadRewardedAd: create MBRewardVideoHandler with adUnitId=$adUnitId, placementId=$placementId")
                // The SDK constructor takes the placement id before the ad unit id.
                val handler = MBRewardVideoHandler(activity, placementId, adUnitId)
                rewardHandler = handler
                handler.setRewardVideoListener(object : RewardVideoWithCodeListener() {
                    override fun onAdShow(mBridgeIds: MBridgeIds?) {
                        Logger.log(TAG, "doLoadRewardedAd: onAdShow")
                        mImpressionListener?.onRewardedVideoAdPlayStart()
                    }

                    override fun onShowFailWithCode(mBridgeIds: MBridgeIds?, code: Int, errorMsg: String?) {
                        Logger.log(TAG, "doLoadRewardedAd: onShowFailWithCode: code=$code, errorMsg=$errorMsg")
                        emitPlayFailedOnce(code = ERROR_CODE_SHOW, message = errorMsg ?: "Show failed")
                    }

                    override fun onVideoAdClicked(mBridgeIds: MBridgeIds?) {
                        Logger.log(TAG, "doLoadRewardedAd: onVideoAdClicked")
                        mImpressionListener?.onRewardedVideoAdPlayClicked()
                    }

                    override fun onVideoComplete(mBridgeIds: MBridgeIds?) {
                        Logger.log(TAG, "doLoadRewardedAd: onVideoComplete")
                        // Only records completion; the reward itself is decided when the ad
                        // closes.
                        hasReward = true
                    }

                    override fun onEndcardShow(mBridgeIds: MBridgeIds?) {
                        Logger.log(TAG, "doLoadRewardedAd: onEndcardShow")
                    }

                    // Only logs; load success is reported once the video is cached in
                    // onVideoLoadSuccess, which fires both onAdDataLoaded and onAdCacheLoaded back
                    // to back.
                    override fun onLoadSuccess(mBridgeIds: MBridgeIds?) {
                        Logger.log(TAG, "doLoadRewardedAd: onLoadSuccess: mBridgeIds=$mBridgeIds")
                    }

                    override fun onVideoLoadSuccess(mBridgeIds: MBridgeIds?) {
                        Logger.log(TAG, "doLoadRewardedAd: onVideoLoadSuccess: mBridgeIds=$mBridgeIds")
                        isBiddingMode = false
                        listener?.onAdDataLoaded()
                        listener?.onAdCacheLoaded()
                    }

                    override fun onVideoLoadFailWithCode(mBridgeIds: MBridgeIds?, code: Int, errorMsg: String?) {
                        Logger.log(TAG, "doLoadRewardedAd: onVideoLoadFailWithCode: code=$code, errorMsg=$errorMsg")
                        // The SDK's numeric code is passed on as text, e.g. code 5 becomes "5",
                        // with "Load failed" when no message comes with it.
                        rewardHandler = null
                        isBiddingMode = false
                        notifyATLoadFail(code.toString(), errorMsg ?: "Load failed")
                    }

                    override fun onAdClose(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {
                        Logger.log(TAG, "doLoadRewardedAd: onAdClose: hasReward=$hasReward")
                        // Order on close is play end, then the reward verdict, then closed. For
                        // example, a null rewardInfo with hasReward true still yields onReward,
                        // while a null rewardInfo with no onVideoComplete yields onRewardFailed.
                        emitPlayEndOnce()
                        emitRewardTerminalOnce(rewarded = rewardInfo?.isCompleteView == true || hasReward)
                        emitClosedOnce()
                        // Dropping the handler after close makes isAdReady false until a new load.
                        rewardHandler = null
                    }
                })
                rewardHandler?.load()
            }.onFailure { throwable ->
                Logger.log(TAG, "doLoadRewardedAd: exception=${throwable.message}")
                rewardHandler = null
                isBiddingMode = false
                notifyATLoadFail(ERROR_CODE_LOAD, throwable.message ?: "Load failed")
            }
        }
    }

    /**
     * This overload records the listener with setLoadListener before loading; the three-argument
     * overload below passes mLoadListener instead.
     */
    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        listener: ATCustomLoadListener?
    ) {
        Logger.log(TAG, "loadCustomNetworkAd with listener: serverExtra=$serverExtra, localExtra=$localExtra, listener=$listener")
        setLoadListener(listener)
        loadRewardedAd(context, serverExtra, localExtra, listener)
    }

    /**
     * Called by show only after the ready check passes, so a refused show leaves the flags of the
     * previous show as they were.
     */
    private fun resetShowSession() {
        hasReward = false
        hasPlayEnd = false
        hasClosed = false
        hasRewardTerminal = false
        hasPlayFailed = false
    }

    // ===== BaseTopOnRewardedAdapter SPI =====
    override fun destory() {
        Logger.log(TAG, "destory")
        rewardHandler = null
        bidRewardHandler = null
        hasReward = false
        isBiddingMode = false
        hasPlayEnd = false
        hasClosed = false
        hasRewardTerminal = false
        hasPlayFailed = false
    }

    override fun getNetworkName(): String {
        Logger.log(TAG, "getNetworkName")
        return "Mintegral"
    }

    /**
     * Returns a fixed string instead of asking the SDK.
     */
    override fun getNetworkSDKVersion(): String {
        Logger.log(TAG, "getNetworkSDKVersion: 17.0.91")
        return "17.0.91"
    }

    override fun getNetworkPlacementId(): String {
        // Example: after a successful bid start, isBiddingMode is true and the id stored by
        // startBiddingRequest is returned even if a direct load had set placementId earlier.
        val result = if (isBiddingMode) biddingPlacementId else placementId
        Logger.log(TAG, "getNetworkPlacementId: $result (isBiddingMode=$isBiddingMode)")
        return result
    }

    /**
     * ad_unit_id follows the same mode rule as getNetworkPlacementId; the name and version come
     * from the two getters above.
     */
    override fun getNetworkInfoMap(): Map<String, Any> {
        Logger.log(TAG, "getNetworkInfoMap: isBiddingMode=$isBiddingMode")
        val resolvedAdUnitId = if (isBiddingMode) biddingAdUnitId else adUnitId
        return mapOf(
            "network_name" to getNetworkName(),
            "network_version" to getNetworkSDKVersion(),
            "ad_unit_id" to resolvedAdUnitId
        )
    }

    override fun initNetworkObjectByPlacementId(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtra: Map<String, Any>?
    ): Boolean {
        Logger.log(TAG, "topon initNetworkObjectByPlacementId: serverExtras=$serverExtras, localExtra=$localExtra")
        // Only logs and delegates; no Mintegral object is created here, since handlers are built
        // at load or bid time.
        return super.initNetworkObjectByPlacementId(context, serverExtras, localExtra)
    }

    @Suppress("UNCHECKED_CAST")
    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?
    ) {
        // The casts only widen the value type to nullable so the maps fit loadRewardedAd's
        // parameters.
        val safeServerExtra = serverExtra as Map<String, Any?>?
        val safeLocalExtra = localExtra as Map<String, Any?>?
        Logger.log(TAG, "loadCustomNetworkAd: serverExtra=$safeServerExtra, localExtra=$safeLocalExtra")
        loadRewardedAd(
            context = context,
            serverExtra = safeServerExtra,
            localExtra = safeLocalExtra,
            listener = mLoadListener
        )
    }

    /**
     * A missing handler counts as not ready; the bidding side checks isBidReady, the direct side
     * isReady().
     */
    override fun isAdReady(): Boolean {
        val ready = if (isBiddingMode) {
            bidRewardHandler?.isBidReady == true
        } else {
            rewardHandler?.isReady() == true
        }
        Logger.log(TAG, "isAdReady: $ready (isBiddingMode=$isBiddingMode)")
        return ready
    }

    override fun show(activity: Activity) {
        Logger.log(TAG, "show: activity=$activity, isBiddingMode=$isBiddingMode")
        if (isBiddingMode) {
            val handler = bidRewardHandler
            // A show that is not ready reports 1003 directly to mImpressionListener instead of
            // through emitPlayFailedOnce, so hasPlayFailed is not set.
            if (handler == null || !handler.isBidReady) {
                mImpressionListener?.onRewardedVideoAdPlayFailed(ERROR_CODE_SHOW, ERROR_MSG_NOT_READY)
                return
            }
            resetShowSession()
            handler.showFromBid()
        } else {
            val handler = rewardHandler
            if (handler == null || !handler.isReady()) {
                mImpressionListener?.onRewardedVideoAdPlayFailed(ERROR_CODE_SHOW, ERROR_MSG_NOT_READY)
                return
            }
            resetShowSession()
            handler.show()
        }
    }

    /**
     * Always returns true; every outcome, including a bad context or blank ids, arrives through
     * onC2SBiddingResultWithCache, with a null cache argument on each path.
     */
    override fun startBiddingRequest(
        context: Context?,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        listener: ATBiddingListener?
    ): Boolean {
        Logger.log(TAG, "startBiddingRequest: serverExtra keys=${serverExtra?.keys}")
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Logger.log(TAG, "startBiddingRequest: invalid activity")
            listener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_ACTIVITY),
                null
            )
            return true
        }

        // Local vals shadow the fields so the main-thread lambda below captures this request's
        // values; the fields are written before validation, so blank ids are recorded too.
        val biddingPlacementId = readMintegralPlacementId(serverExtra)
        val biddingAdUnitId = readMintegralAdUnitId(serverExtra)
        this.biddingPlacementId = biddingPlacementId
        this.biddingAdUnitId = biddingAdUnitId
        Logger.log(TAG, "startBiddingRequest: placementId=$biddingPlacementId, adUnitId=$biddingAdUnitId")

        if (biddingAdUnitId.isBlank() || biddingPlacementId.isBlank()) {
            Logger.log(TAG, "startBiddingRequest: empty ad unit id or placement id, serverExtra=$serverExtra")
            listener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail("Empty ad unit id or placement id"),
                null
            )
            return true
        }

        // Init is started from the main thread; requestBiddingAd then dispatches to the main
        // thread again on its own.
        runOnMainThread(activity) {
            ensureInitialized(activity, serverExtra) { initialized, errorMessage ->
                if (!initialized) {
                    Logger.log(TAG, "startBiddingRequest: init failed: $errorMessage")
                    listener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail(errorMessage ?: ERROR_MSG_INIT_FAILED),
                        null
                    )
                    return@ensureInitialized
                }
                requestBiddingAd(activity, biddingPlacementId, biddingAdUnitId, listener)
            }
        }
        return true
    }

    /**
     * Sequence: create the bid handler and switch to bidding mode, run BidManager.bid, and on a
     * token attach the video listener and call loadFromBid. The bid is reported as won only when
     * the video finishes loading.
     */
    private fun requestBiddingAd(
        activity: Activity,
        biddingPlacementId: String,
        biddingAdUnitId: String,
        listener: ATBiddingListener?
    ) {
        Logger.log(TAG, "requestBiddingAd: placementId=$biddingPlacementId, adUnitId=$biddingAdUnitId")
        runOnMainThread(activity) {
            runCatching {
                Logger.log(TAG, "requestBiddingAd: create MBBidRewardVideoHandler with adUnitId=$biddingAdUnitId, placementId=$biddingPlacementId")
                val handler = MBBidRewardVideoHandler(activity, biddingPlacementId, biddingAdUnitId)
                bidRewardHandler = handler
                // The mode switches before the bid completes, so between here and a failure
                // callback isAdReady and the getters already use the bidding handler and ids.
                isBiddingMode = true
                Logger.log(TAG, "requestBiddingAd: creating BidManager with unitId=$biddingAdUnitId, placementId=$biddingPlacementId")
                val bidManager = BidManager(biddingPlacementId, biddingAdUnitId)
                bidManager.setBidListener(object : BidListennning {
                    override fun onFailed(message: String?) {
                        Logger.log(TAG, "requestBiddingAd: BidManager onFailed: $message")
                        bidRewardHandler = null
                        isBiddingMode = false
                        listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(message ?: "Bid failed"), null)
                    }

                    override fun onSuccessed(bidResponsed: BidResponsed?) {
                        Logger.log(TAG, "requestBiddingAd: BidManager onSuccessed: bidToken=${bidResponsed?.bidToken}")
                        // A missing response or missing token is treated the same as an empty
                        // token: the bid fails and bidding mode is left.
                        val token = bidResponsed?.bidToken ?: ""
                        if (token.isEmpty()) {
                            bidRewardHandler = null
                            isBiddingMode = false
                            listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail("Empty bid token"), null)
                            return
                        }

                        // The listener is attached only after a token arrives and before
                        // loadFromBid, so load callbacks for this token are caught.
                        handler.setRewardVideoListener(object : RewardVideoWithCodeListener() {
                            override fun onAdShow(mBridgeIds: MBridgeIds?) {
                                Logger.log(TAG, "requestBiddingAd: onAdShow")
                                mImpressionListener?.onRewardedVideoAdPlayStart()
                            }

                            override fun onShowFailWithCode(mBridgeIds: MBridgeIds?, code: Int, errorMsg: String?) {
                                Logger.log(TAG, "requestBiddingAd: onShowFailWithCode: code=$code, message=$errorMsg")
                                emitPlayFailedOnce(code = ERROR_CODE_SHOW, message = errorMsg ?: "Show failed")
                            }

                            override fun onVideoLoadSuccess(mBridgeIds: MBridgeIds?) {
                                Logger.log(TAG, "requestBiddingAd: onVideoLoadSuccess")
                                // The price string is divided by 1000 to give the eCPM sent in
                                // USD, e.g. "2500" gives 2.5; without a response or price the
                                // value is 0.0.
                                val priceStr = bidResponsed?.price
                                val ecpm = if (bidResponsed != null && priceStr != null) {
                                    (priceStr.toDouble() / 1000.0).toDouble()
                                } else {
                                    0.0
                                }
                                Logger.log(TAG, "requestBiddingAd: ecpm=$ecpm, token=$token")
                                listener?.onC2SBiddingResultWithCache(
                                    ATBiddingResult.success(
                                        ecpm,
                                        token,
                                        null,
                                        ATAdConst.CURRENCY.USD
                                    ),
                                    null
                                )
                            }

                            override fun onVideoLoadFailWithCode(mBridgeIds: MBridgeIds?, code: Int, errorMsg: String?) {
                                Logger.log(TAG, "requestBiddingAd: onVideoLoadFailWithCode: code=$code, message=$errorMsg")
                                bidRewardHandler = null
                                isBiddingMode = false
                                // The failure text joins code and message, e.g. code 3 with no
                                // message gives "3:null".
                                listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail("$code:$errorMsg"), null)
                            }

                            override fun onVideoLoadFail(mBridgeIds: MBridgeIds?, message: String?) {
                                Logger.log(TAG, "requestBiddingAd: onVideoLoadFail: message=$message")
                                bidRewardHandler = null
                                isBiddingMode = false
                                // A null message is turned into the text "null" by the string
                                // template.
                                listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail("$message"), null)
                            }

                            override fun onVideoAdClicked(mBridgeIds: MBridgeIds?) {
                                Logger.log(TAG, "requestBiddingAd: onVideoAdClicked")
                                mImpressionListener?.onRewardedVideoAdPlayClicked()
                            }

                            override fun onVideoComplete(mBridgeIds: MBridgeIds?) {
                                Logger.log(TAG, "requestBiddingAd: onVideoComplete")
                                hasReward = true
                            }

                            override fun onEndcardShow(mBridgeIds: MBridgeIds?) {
                                Logger.log(TAG, "requestBiddingAd: onEndcardShow")
                            }

                            override fun onLoadSuccess(mBridgeIds: MBridgeIds?) {
                                Logger.log(TAG, "requestBiddingAd: onLoadSuccess")
                                // 竞价成功由 onVideoLoadSuccess 单一回调出口上报，此处只补齐接口语义
                            }

                            // Same close sequence as the direct path: play end, then reward
                            // verdict from isCompleteView or hasReward, then closed.
                            override fun onAdClose(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {
                                Logger.log(TAG, "requestBiddingAd: onAdClose: hasReward=$hasReward")
                                emitPlayEndOnce()
                                emitRewardTerminalOnce(rewarded = rewardInfo?.isCompleteView == true || hasReward)
                                emitClosedOnce()
                            }
                        })
                        handler.loadFromBid(token)
                    }
                })
                bidManager.bid()
            }.onFailure { throwable ->
                Logger.log(TAG, "requestBiddingAd: exception=${throwable.message}")
                // The exception message is used when present, otherwise the exception's simple
                // class name, e.g. "IllegalStateException".
                bidRewardHandler = null
                isBiddingMode = false
                listener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(throwable.message ?: throwable.javaClass.simpleName),
                    null
                )
            }
        }
    }

    // ───────────────────────────────────────────────────────────────────────────
    // Helpers: key readers / init bridge / main thread dispatch
    // ───────────────────────────────────────────────────────────────────────────

    private fun readMintegralPlacementId(serverExtra: Map<String, Any?>?): String {
        // Keys are tried in order; the first two are skipped when blank, but "placementId" is
        // taken as it is, even blank, and "" is returned when none is found. Example: first key "
        // " and placement_id "123" give "123". Callers reject blank results.
        return TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "广告版位ID")
            ?.takeIf { it.isNotBlank() }
            ?: TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "placement_id")
                ?.takeIf { it.isNotBlank() }
            ?: TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "placementId")
            ?: ""
    }

    /**
     * Same fallback chain as the placement reader: the first two keys are skipped when blank,
     * "adunit_id" is accepted as is, and "" is returned when all are absent.
     */
    private fun readMintegralAdUnitId(serverExtra: Map<String, Any?>?): String {
        return TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "广告单元ID")
            ?.takeIf { it.isNotBlank() }
            ?: TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "ad_unit_id")
                ?.takeIf { it.isNotBlank() }
            ?: TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "adunit_id")
            ?: ""
    }

    /**
     * Fixes the network name to "Mintegral" for the shared initializer; the callback gets success
     * and an optional message, which both load paths treat as a failure reason.
     */
    private fun ensureInitialized(
        context: Context,
        serverExtra: Map<String, Any?>?,
        callback: (success: Boolean, message: String?) -> Unit
    ) {
        TopOnAdNetworkInitializer.ensureInitialized(
            networkName = "Mintegral",
            context = context,
            serverExtra = serverExtra,
            callback = callback
        )
    }

    /**
     * The first failure in a show wins; later ones are dropped until resetShowSession runs before
     * the next show.
     */
    internal fun emitPlayFailedOnce(code: String, message: String?) {
        if (hasPlayFailed) return
        hasPlayFailed = true
        mImpressionListener?.onRewardedVideoAdPlayFailed(code, message)
    }

    internal fun emitPlayEndOnce() {
        if (hasPlayEnd) return
        hasPlayEnd = true
        mImpressionListener?.onRewardedVideoAdPlayEnd()
    }

    /**
     * Exactly one of onReward or onRewardFailed is sent per show, whichever close callback comes
     * first.
     */
    internal fun emitRewardTerminalOnce(rewarded: Boolean) {
        if (hasRewardTerminal) return
        hasRewardTerminal = true
        if (rewarded) {
            mImpressionListener?.onReward()
        } else {
            mImpressionListener?.onRewardFailed()
        }
    }

    /**
     * Guarded like the others, so a repeated onAdClose from the SDK still closes the TopOn ad only
     * once.
     */
    internal fun emitClosedOnce() {
        if (hasClosed) return
        hasClosed = true
        mImpressionListener?.onRewardedVideoAdClosed()
    }

    /**
     * Already on the main looper, the block runs at once and synchronously, e.g.
     * requestBiddingAd's inner dispatch when the init callback arrives on the main thread;
     * otherwise it is queued with runOnUiThread.
     */
    private fun runOnMainThread(activity: Activity, block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            activity.runOnUiThread { block() }
        }
    }

}
