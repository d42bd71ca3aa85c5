/*
 * Adapts Fyber banners to the TopOn custom-network adapter. Both the load path and the bidding
 * path first check for a live Activity and a placement id taken from extras "Placement ID" or
 * payload "ad_unit_id". They then run the shared network initializer and, on the main thread,
 * create an ad spot with a view unit controller and request an ad. A successful load binds the
 * controller into a 320x50 dp container and publishes it as adBannerView. A bid only reports
 * success or failure and then destroys its spot. adSpot, bannerController and adBannerView hold
 * the current banner, and clearBannerAd releases them together before each load, on failures and
 * on destory.
 */
package com.brirevik.android.app.ad.topon.custom.fyber

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnBannerAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener

class TopOnFyberBannerAdapter : BaseTopOnBannerAdapter(
    "Fyber",
) {
    /**
     * Spot of the current load, replaced by the spot the SDK returns on success and destroyed only
     * through clearBannerAd.
     */
    private var adSpot: InneractiveAdSpot? = null
    private var bannerController: InneractiveAdViewUnitController? = null

    /**
     * Runs the base teardown first, then removes the banner view and destroys any spot that is
     * pending or loaded.
     */
    override fun destory() {
        super.destory()
        clearBannerAd()
    }

    /**
     * This overload has no listener argument, so it passes the base class's mLoadListener through
     * as the success listener.
     */
    override fun loadCustomNetworkAd(
        context: Context,
        extrasJson: Map<String, Any>?,
        payload: Map<String, Any>?,
    ) {
        loadInternal(context, extrasJson, payload, mLoadListener)
    }

    /**
     * Registers the listener with the base class and also passes it on, because success is
     * reported directly through onAdDataLoaded while failures go through notifyATLoadFail.
     */
    override fun loadCustomNetworkAd(
        context: Context,
        extrasJson: Map<String, Any>?,
        payload: Map<String, Any>?,
        listener: ATCustomLoadListener?,
    ) {
        setLoadListener(listener)
        loadInternal(context, extrasJson, payload, listener)
    }

    /**
     * Returns true on every path, including early failures; the outcome always arrives through the
     * listener, synchronously when validation fails.
     */
    override fun startBiddingRequest(
        context: Context?,
        extrasJson: Map<String, Any>?,
        payload: Map<String, Any>?,
        listener: ATBiddingListener?,
    ): Boolean {
        // A finishing or destroyed Activity is rejected because the request later runs on its UI
        // thread.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            listener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_CONTEXT),
                null,
            )
            return true
        }
        // The payload is consulted only when the extras lookup yields null; if both are null, the
        // id becomes "" and is rejected by the blank check below.
        val placementId = TopOnCustomRewardedRegistry.readStringNullable(extrasJson, "Placement ID")
            ?: TopOnCustomRewardedRegistry.readStringNullable(payload, "ad_unit_id")
            .orEmpty()
        if (placementId.isBlank()) {
            listener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT),
                null,
            )
            return true
        }
        // The callback may run after this method returns; a request is made only after the
        // initializer reports success.
        ensureInitialized(activity, extrasJson) { success, error ->
            if (!success) {
                listener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(error ?: ERROR_MSG_INIT_FAILED),
                    null,
                )
                return@ensureInitialized
            }
            requestBiddingAd(activity, placementId, listener)
        }
        return true
    }

    private fun loadInternal(
        context: Context,
        extrasJson: Map<String, Any>?,
        payload: Map<String, Any>?,
        listener: ATCustomLoadListener?,
    ) {
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_CONTEXT)
            return
        }
        // Uses the same lookup order as the bidding path: extras first, then payload.
        val adUnitId = TopOnCustomRewardedRegistry.readString(extrasJson, "Placement ID")
            ?: TopOnCustomRewardedRegistry.readString(payload, "ad_unit_id").orEmpty()
        // The id is stored before the blank check because the later requestAd reads it back
        // through adUnitId.
        this.adUnitId = (adUnitId)
        if (adUnitId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }
        // mapKeys with an identity selector hands the initializer a new map holding the same
        // entries.
        ensureInitialized(activity, extrasJson?.mapKeys { it.key }) { success, error ->
            if (!success) {
                notifyATLoadFail(ERROR_CODE_LOAD, error ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }
            // View creation and Fyber calls happen on the main thread; the block runs inline when
            // already there.
            runOnMainThread(activity) {
                // Clears the previous banner first, since reassigning adSpot below would otherwise
                // drop the earlier spot without destroying it.
                clearBannerAd()
                val bannerContainer = createBannerContainer(activity)
                val spot = InneractiveAdSpotManager.get().createSpot()
                val controller = InneractiveAdViewUnitController().also { unitController ->
                    spot.addUnitController(unitController)
                    unitController.setEventsListener(createBannerEventsListener())
                }
                // Stored before the request so that destory or a later load can destroy this spot
                // while the request is still pending.
                bannerController = controller
                adSpot = spot

                spot.setRequestListener(object : InneractiveAdSpot.RequestListener {
                    override fun onInneractiveSuccessfulAdRequest(spotInstance: InneractiveAdSpot?) {
                        // Falls back to the locally created spot when the SDK passes null.
                        val readySpot = spotInstance ?: spot
                        if (!readySpot.isReady) {
                            clearBannerAd()
                            readySpot.destroy()
                            notifyATLoadFail(ERROR_CODE_LOAD, ERROR_MSG_AD_NOT_READY)
                            return
                        }
                        // The spot is usable only if its selected controller is a view controller
                        // that can be bound into a layout.
                        val loadedController = readySpot.selectedUnitController as? InneractiveAdViewUnitController
                        if (loadedController == null) {
                            clearBannerAd()
                            readySpot.destroy()
                            notifyATLoadFail(ERROR_CODE_LOAD, ERROR_MSG_WRONG_CONTROLLER)
                            return
                        }
                        adSpot = readySpot
                        bannerController = loadedController
                        // Attaches a fresh events listener to the controller the spot actually
                        // selected, which may differ from the one added earlier.
                        loadedController.setEventsListener(createBannerEventsListener())
                        loadedController.bindView(bannerContainer)
                        // The fixed-size container goes into a wrapper, so it keeps its 320x50 dp
                        // layout params wherever the host places the wrapper.
                        val containerWrapper = FrameLayout(activity).apply {
                            addView(bannerContainer)
                        }
                        adBannerView = (containerWrapper)
                        // Success is signalled only after adBannerView is set, so the host finds a
                        // bound view when it reacts.
                        listener?.onAdDataLoaded()
                    }

                    override fun onInneractiveFailedAdRequest(
                        spotInstance: InneractiveAdSpot?,
                        errorCode: InneractiveErrorCode?,
                    ) {
                        // Failure discards all banner state, and the SDK error name becomes the
                        // code, falling back to "2003" when no error code is given.
                        clearBannerAd()
                        spotInstance?.destroy()
                        notifyATLoadFail(
                            errorCode?.name ?: ERROR_CODE_LOAD,
                            errorCode?.toString() ?: "Fyber banner load failed",
                        )
                    }
                })
                spot.requestAd(InneractiveAdRequest(adUnitId))
            }
        }
    }

    /**
     * The bidding spot is local and never stored in adSpot, so clearBannerAd never touches it;
     * each callback branch destroys it itself.
     */
    private fun requestBiddingAd(
        activity: Activity,
        placementId: String,
        listener: ATBiddingListener?,
    ) {
        runOnMainThread(activity) {
            val spot = InneractiveAdSpotManager.get().createSpot()
            // Without an added unit controller the spot would have no banner unit to select; the
            // reference is not kept.
            InneractiveAdViewUnitController().also { unitController ->
                spot.addUnitController(unitController)
                unitController.setEventsListener(createBannerEventsListener())
            }
            spot.setRequestListener(object : InneractiveAdSpot.RequestListener {
                override fun onInneractiveSuccessfulAdRequest(spotInstance: InneractiveAdSpot?) {
                    val readySpot = spotInstance ?: spot
                    if (!readySpot.isReady) {
                        listener?.onC2SBiddingResultWithCache(
                            ATBiddingResult.fail(ERROR_MSG_AD_NOT_READY),
                            null,
                        )
                        readySpot.destroy()
                        return
                    }
                    val loadedController = readySpot.selectedUnitController as? InneractiveAdViewUnitController
                    if (loadedController == null) {
                        listener?.onC2SBiddingResultWithCache(
                            ATBiddingResult.fail(ERROR_MSG_WRONG_CONTROLLER),
                            null,
                        )
                        readySpot.destroy()
                        return
                    }
                    // Reports a fixed price of 0.0 in USD with placementId as the second argument,
                    // so no real bid value reaches TopOn.
                    listener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(0.0, placementId, null, ATAdConst.CURRENCY.USD),
                        null,
                    )
                    // The filled spot is destroyed right after reporting, so a later load issues
                    // its own fresh request.
                    readySpot.destroy()
                }

                override fun onInneractiveFailedAdRequest(
                    spotInstance: InneractiveAdSpot?,
                    errorCode: InneractiveErrorCode?,
                ) {
                    listener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail(errorCode?.name ?: "Fyber bidding failed"),
                        null,
                    )
                    spotInstance?.destroy()
                    // Destroys both the callback's spot and the local one, which may be the same
                    // object.
                    spot.destroy()
                }
            })
            spot.requestAd(InneractiveAdRequest(placementId))
        }
    }

    /**
     * 320x50 dp; on a density-2.0 screen this becomes 640x100 px.
     */
    private fun createBannerContainer(context: Context): RelativeLayout {
        return RelativeLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                dpToPx(context, 320),
                dpToPx(context, 50),
            )
        }
    }

    /**
     * Every event is a no-op, so clicks, impressions and display errors are not forwarded to TopOn
     * from here.
     */
    private fun createBannerEventsListener(): InneractiveAdViewEventsListener {
        return object : InneractiveAdViewEventsListener {
            override fun onAdClicked(adSpot: InneractiveAdSpot) = Unit
            override fun onAdEnteredErrorState(
                adSpot: InneractiveAdSpot,
                error: InneractiveUnitController.AdDisplayError,
            ) = Unit
            override fun onAdExpanded(adSpot: InneractiveAdSpot) = Unit
            override fun onAdCollapsed(adSpot: InneractiveAdSpot) = Unit
            override fun onAdResized(adSpot: InneractiveAdSpot) = Unit
            override fun onAdImpression(adSpot: InneractiveAdSpot) = Unit
            override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot) = Unit
            override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot) = Unit
        }
    }

    /**
     * Detaches the wrapper from whatever parent the host added it to before dropping references;
     * with nothing loaded, each step only passes its null check.
     */
    private fun clearBannerAd() {
        (adBannerView?.parent as? ViewGroup)?.removeView(adBannerView)
        adBannerView = (null)
        bannerController = null
        adSpot?.destroy()
        adSpot = null
    }

    /**
     * Delegates to the shared initializer under the network key "Fyber"; the callback receives a
     * success flag and an optional error message.
     */
    private fun ensureInitialized(
        context: Context,
        stringExtras: Map<String, Any>?,
        callback: (Boolean, String?) -> Unit,
    ) {
        TopOnAdNetworkInitializer.ensureInitialized(
            "Fyber",
            context,
            stringExtras,
            callback,
        )
    }

    /**
     * applyDimension returns a float, and toInt truncates it: 50 dp at density 2.625 gives 131.25,
     * so 131 px.
     */
    private fun dpToPx(context: Context, dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics,
        ).toInt()
    }

    /**
     * Compares the current thread's looper with the main looper; off the main thread,
     * runOnUiThread posts the block to run later.
     */
    private fun runOnMainThread(activity: Activity, block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            activity.runOnUiThread(block)
        }
    }

    /**
     * The load path passes codes "2001" to "2003" to notifyATLoadFail, while the bidding path
     * reports only the messages.
     */
    companion object {
        private const val ERROR_CODE_CONTEXT = "2001"
        private const val ERROR_CODE_AD_UNIT = "2002"
        private const val ERROR_CODE_LOAD = "2003"
        private const val ERROR_MSG_INVALID_CONTEXT = "Invalid activity context for loading Fyber banner"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "Fyber banner placement id is empty"
        private const val ERROR_MSG_INIT_FAILED = "Fyber SDK initialization failed"
        private const val ERROR_MSG_AD_NOT_READY = "Fyber banner ad spot is not ready"
        private const val ERROR_MSG_WRONG_CONTROLLER = "Fyber banner controller type is invalid"
    }
}
