/*
 * Serves as a TopOn banner adapter base that reads an ad unit id and then either reports a load
 * failure or builds a placeholder View and signals the listener. Both load entry points go through
 * loadInternal, which writes the shared adUnitId and adBannerView fields that getBannerView,
 * isAdReady and getNetworkPlacementId later read. Bidding never succeeds: every path sends a
 * failed result and returns true. A force_timeout flag in localExtras turns both load and bidding
 * into a timeout failure.
 */
package com.brirevik.android.app.ad.topon.custom.base

import android.content.Context
import android.view.View
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.banner.unitgroup.api.CustomBannerAdapter
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import logging.Logger

/**
 * 通用 TopOn 横幅接入模板。
 *
 * 用法：
 * 1) 业务侧继承本类，并在构造函数传入 networkName。
 * 2) 优先重写 `loadCustomNetworkAd(...)` 适配渠道横幅 SDK；若不重写，默认会模拟加载成功。
 */
open class BaseTopOnBannerAdapter(
    private val networkNameValue: String
) : CustomBannerAdapter() {

    companion object {
        private const val TAG = "BaseTopOnBannerAdapter"
    }

    /**
     * Overwritten on each load, and stays empty until a load runs.
     */
    var adUnitId: String = ""
    /**
     * Non-null only after a successful load, and both isAdReady and getBannerView depend on it.
     */
    var adBannerView: View? = null

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?
    ) {
        loadInternal(
            context = context,
            serverExtras = serverExtras,
            localExtras = localExtras,
            listener = mLoadListener
        )
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        listener: ATCustomLoadListener?
    ) {
        // Registers the passed listener with the base adapter before loading, whereas the overload
        // above reuses mLoadListener.
        setLoadListener(listener)
        loadInternal(
            context = context,
            serverExtras = serverExtras,
            localExtras = localExtras,
            listener = listener
        )
    }

    override fun startBiddingRequest(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        listener: ATBiddingListener?
    ): Boolean {
        // Bidding only reads the unit id; the stored adUnitId is left untouched.
        val biddingAdUnitId = TopOnCustomRewardedRegistry.readStringNullable(serverExtras, "ad_unit_id")
            ?: TopOnCustomRewardedRegistry.readStringNullable(localExtras, "ad_unit_id")
                    ?: ""

        if (biddingAdUnitId.isBlank()) {
            val errorCode = "3001"
            val errorMessage = "$networkNameValue banner bidding ad unit id is empty"
            logError(errorCode, errorMessage, "bidding")
            listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorMessage), null)
            return true
        }
        // Only a Boolean true matches, so a string "true" or any other value falls through to the
        // not-implemented failure below.
        if (localExtras?.get("force_timeout") == true) {
            val errorCode = "3002"
            val errorMessage = "$networkNameValue banner bidding timeout"
            logError(errorCode, errorMessage, "bidding")
            listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorMessage), null)
            return true
        }
        val errorCode = "3001"
        val errorMessage = "$networkNameValue banner bidding is not implemented in base adapter"
        logError(errorCode, errorMessage, "bidding")
        listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorMessage), null)
        return true
    }

    override fun getNetworkSDKVersion(): String = "custom-adapter"

    override fun getNetworkName(): String = networkNameValue

    override fun getBannerView(): View? = adBannerView

    override fun destory() {
        // Clearing the view makes isAdReady false until the next successful load.
        adBannerView = null
    }

    override fun isAdReady(): Boolean = adBannerView != null

    override fun getNetworkPlacementId(): String = adUnitId

    private fun loadInternal(
        context: Context,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        listener: ATCustomLoadListener?
    ) {
        // Server extras take precedence, and localExtras is consulted only when the server lookup
        // gives null; for example, server null and local "u1" give adUnitId "u1".
        adUnitId = TopOnCustomRewardedRegistry.readString(serverExtras, "ad_unit_id")
            ?: TopOnCustomRewardedRegistry.readString(localExtras, "ad_unit_id")
                    ?: ""
        if (adUnitId.isBlank()) {
            val errorCode = "2001"
            val errorMessage = "$networkNameValue banner ad unit id is empty"
            logError(errorCode, errorMessage)
            // This failure is reported through notifyATLoadFail rather than the listener argument,
            // while the timeout case below calls the listener directly.
            notifyATLoadFail(errorCode, errorMessage)
            return
        }

        if (localExtras?.get("force_timeout") == true) {
            val errorCode = "2002"
            val errorMessage = "$networkNameValue banner load timeout"
            logError(errorCode, errorMessage, "timeout")
            listener?.onAdLoadError(errorCode, errorMessage)
            return
        }

        logInfo("ad unit loaded successfully, adUnitId=$adUnitId")
        // A bare View with no content stands in for the banner, and creating it is what makes
        // isAdReady return true.
        adBannerView = View(context)
        listener?.onAdDataLoaded()
    }

    fun logInfo(message: String, context: String = "load") {
        Logger.info(TAG, "[$networkNameValue] $context: $message")
    }

    fun logError(errorCode: String, errorMsg: String, context: String = "load") {
        Logger.error(TAG, "[$networkNameValue] $context error: code=$errorCode, msg=$errorMsg")
    }
}
