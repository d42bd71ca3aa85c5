/*
 * Gives native custom adapters a shared load template and a converter that turns a network's
 * native ad object into a CustomNativeAd. Both load overloads go through loadInternal. It resolves
 * the ad unit id from server extras, then local extras, and stores it in adUnitId. It then checks
 * the test switches in localExtras, and on success sets loaded and calls onAdDataLoaded.
 * buildBiddingCacheAd picks the first raw ad type that matches, copies its text and image fields,
 * and replaces blank values with networkNameValue or the placement id. Impression and click
 * notices are passed back through the CustomNativeAd that converter returns.
 */
package com.brirevik.android.app.ad.topon.custom.base

import android.content.Context
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import com.anythink.core.api.BaseAd
import com.anythink.nativead.unitgroup.api.CustomNativeAd
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter
import logging.Logger

/**
 * 用途。
 * - 封装 Native Ad Unit 的通用加载/Bidding 流程模板。
 */
open class BaseTopOnNativeAdapter(
    private val networkNameValue: String
) : CustomNativeAdapter() {

    companion object {
        private const val TAG = "BaseTopOnNativeAdapter"
    }

    /**
     * Set by loadInternal before the blank check, so after a load with no id it holds an empty
     * string, which getNetworkPlacementId returns as is.
     */
    var adUnitId: String = ""
    /**
     * True only after loadInternal passes every check.
     */
    var loaded: Boolean = false

    override fun getNetworkSDKVersion(): String {
        return "custom-adapter"
    }

    override fun getNetworkName(): String {
        return networkNameValue
    }

    override fun getNetworkPlacementId(): String {
        return adUnitId
    }

    /**
     * Only clears loaded; adUnitId keeps the last resolved id.
     */
    override fun destory() {
        loaded = false
    }

    override fun loadCustomNetworkAd(context: Context, serverExtras: Map<String, Any>?, localExtras: Map<String, Any>?) {
        // This overload takes no listener and passes the inherited mLoadListener, so the timeout
        // and missing-asset errors reach whatever that field holds at call time.
        loadInternal(serverExtras, localExtras, mLoadListener)
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        loadListener: ATCustomLoadListener?
    ) {
        // The listener is given to setLoadListener before loading. It is also passed directly, so
        // the timeout and missing-asset paths call it without the base class.
        setLoadListener(loadListener)
        loadInternal(serverExtras, localExtras, loadListener)
    }

    override fun startBiddingRequest(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        biddingListener: ATBiddingListener?
    ): Boolean {
        // The elvis operator binds looser than orEmpty, so orEmpty applies only to the local
        // lookup. A non-null server value wins; otherwise the local value or an empty string is
        // used. Example: server extras without the key and local value "abc" give "abc".
        val unitId = TopOnCustomRewardedRegistry.readStringNullable(serverExtras, "ad_unit_id")
            ?: TopOnCustomRewardedRegistry.readStringNullable(localExtras, "ad_unit_id")
            .orEmpty()
        // A blank id, including one that is only whitespace, reports a failed bid result to the
        // listener with no cache ad.
        if (unitId.isBlank()) {
            val message = "$networkNameValue native bidding ad unit id is empty"
            logError("3001", message, context = "bidding")
            biddingListener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(message), null)
            return true
        }

        // Only a Boolean true matches; a String "true" or a missing key skips this branch.
        if (localExtras?.get("force_timeout") == true) {
            val message = "$networkNameValue native bidding timeout"
            logError("3002", message, context = "bidding")
            biddingListener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(message), null)
            return true
        }

        // An id that passes both checks still ends in a failed result, so every path here answers
        // the listener with fail and returns true.
        val message = "$networkNameValue native bidding is not implemented in base adapter"
        logError("3001", message, context = "bidding")
        biddingListener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(message), null)
        return true
    }

    /**
     * 将适配器的真实 cacheAd 对象封装为 CustomNativeAd。
     */
    fun createTrackableNativeCacheAd(
        rawCacheAd: Any?,
        adUnitOrPlacementId: String
    ): CustomNativeAd {
        // The cast always succeeds because buildBiddingCacheAd always builds a CustomNativeAd,
        // even when rawCacheAd is null.
        return buildBiddingCacheAd(
            rawCacheAd = rawCacheAd,
            adUnitOrPlacementId = adUnitOrPlacementId
        ) as CustomNativeAd
    }

    /**
     * 根据底层广告对象构建 BaseAd。
     */
    fun buildBiddingCacheAd(
        rawCacheAd: Any?,
        adUnitOrPlacementId: String
    ): BaseAd {
        // All the safe casts are evaluated up front. A null or unknown rawCacheAd leaves them all
        // null and falls to the else branch; for null, rawAdClass becomes "unknown".
        return CustomNativeAd().apply {
            val rawAdClass = rawCacheAd?.javaClass?.name ?: "unknown"
            val facebookAd = rawCacheAd as? com.facebook.ads.NativeAd
            val admobAd = rawCacheAd as? com.google.android.gms.ads.nativead.NativeAd
            val applovinAd = rawCacheAd as? com.applovin.mediation.MaxAd
            val inmobiAd = rawCacheAd as? com.inmobi.ads.InMobiNative
            val kuaishouAd = rawCacheAd as? com.mbridge.msdk.out.Campaign
            val pangleAd = rawCacheAd as? com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
            val dtExchangeAd = rawCacheAd as? com.fyber.inneractive.sdk.external.InneractiveAdSpot
            val tencentAd = rawCacheAd as? com.vungle.ads.BaseAd

            // These locals are declared without values, so the compiler requires every when branch
            // to assign all eight; a new branch must set each one.
            val title: String?
            val descriptionText: String?
            val callToActionText: String?
            val defaultFrom: String?
            val defaultDomain: String?
            val iconUrl: String?
            val mainImageUrl: String?
            val imageUrls: List<String>

            // Branches are tried in this order and the first non-null cast wins, so an object that
            // matches two types takes the earlier branch.
            when {
                admobAd != null -> {
                    title = admobAd.headline
                    descriptionText = admobAd.body
                    callToActionText = admobAd.callToAction
                    iconUrl = admobAd.icon?.uri?.toString()
                    imageUrls = admobAd.images.mapNotNull { it.uri?.toString() }
                    // The main image is the first image whose URI is not null. It may still be
                    // blank here; the cleanup below then turns it into null.
                    mainImageUrl = imageUrls.firstOrNull()
                    defaultFrom = admobAd.advertiser
                    defaultDomain = admobAd.store
                }

                facebookAd != null -> {
                    title = facebookAd.advertiserName
                    descriptionText = facebookAd.adBodyText
                    callToActionText = facebookAd.adCallToAction
                    iconUrl = facebookAd.adIcon?.url
                    mainImageUrl = facebookAd.adCoverImage?.url
                    imageUrls = listOfNotNull(facebookAd.adCoverImage?.url)
                    defaultFrom = facebookAd.advertiserName
                    defaultDomain = facebookAd.adSocialContext
                }

                applovinAd != null -> {
                    title = applovinAd.creativeId
                    descriptionText = applovinAd.networkName
                    callToActionText = applovinAd.dspName
                    iconUrl = null
                    mainImageUrl = null
                    imageUrls = emptyList()
                    defaultFrom = applovinAd.networkName
                    defaultDomain = applovinAd.dspName
                }

                tencentAd != null -> {
                    title = tencentAd.creativeId
                    descriptionText = tencentAd.placementId
                    callToActionText = tencentAd.placementId
                    iconUrl = null
                    mainImageUrl = null
                    imageUrls = emptyList()
                    defaultFrom = networkNameValue
                    defaultDomain = tencentAd.placementId
                }

                pangleAd != null -> {
                    title = pangleAd.toString()
                    descriptionText = pangleAd.toString()
                    callToActionText = null
                    iconUrl = null
                    mainImageUrl = null
                    imageUrls = emptyList()
                    defaultFrom = networkNameValue
                    defaultDomain = adUnitOrPlacementId
                }

                inmobiAd != null -> {
                    title = inmobiAd.adTitle
                    descriptionText = inmobiAd.adDescription
                    callToActionText = inmobiAd.ctaText
                    iconUrl = inmobiAd.adIcon?.url
                    mainImageUrl = null
                    imageUrls = emptyList()
                    defaultFrom = inmobiAd.advertiserName
                    defaultDomain = adUnitOrPlacementId
                }

                kuaishouAd != null -> {
                    title = kuaishouAd.appName
                    descriptionText = kuaishouAd.appDesc
                    callToActionText = kuaishouAd.adCall
                    iconUrl = kuaishouAd.iconUrl
                    mainImageUrl = kuaishouAd.imageUrl
                    imageUrls = listOfNotNull(kuaishouAd.imageUrl)
                    defaultFrom = networkNameValue
                    defaultDomain = adUnitOrPlacementId
                }

                // This branch uses an is check rather than a cast variable and maps no creative
                // fields, so only the fallbacks apply.
                rawCacheAd is com.mbridge.msdk.mbbid.out.BidResponsed -> {
                    title = null
                    descriptionText = null
                    callToActionText = null
                    iconUrl = null
                    mainImageUrl = null
                    imageUrls = emptyList()
                    defaultFrom = networkNameValue
                    defaultDomain = adUnitOrPlacementId
                }

                dtExchangeAd != null -> {
                    title = dtExchangeAd.toString()
                    descriptionText = dtExchangeAd.toString()
                    callToActionText = null
                    iconUrl = null
                    mainImageUrl = null
                    imageUrls = emptyList()
                    defaultFrom = networkNameValue
                    defaultDomain = adUnitOrPlacementId
                }

                else -> {
                    title = null
                    descriptionText = null
                    callToActionText = null
                    iconUrl = null
                    mainImageUrl = null
                    imageUrls = emptyList()
                    defaultFrom = networkNameValue
                    defaultDomain = adUnitOrPlacementId
                }
            }

            // Every field is cleaned here. A null or blank title falls back to networkNameValue,
            // description and call-to-action become empty strings, and blank image URLs become
            // null. Example: title "  " with networkNameValue "X" gives title "X".
            this.title = title?.takeIf { it.isNotBlank() } ?: networkNameValue
            this.descriptionText = descriptionText?.takeIf { it.isNotBlank() }.orEmpty()
            this.callToActionText = callToActionText?.takeIf { it.isNotBlank() }.orEmpty()
            this.iconImageUrl = iconUrl?.takeIf { it.isNotBlank() }
            this.mainImageUrl = mainImageUrl?.takeIf { it.isNotBlank() }
            // Blank entries are dropped, and the result is copied into a new ArrayList.
            this.imageUrlList = ArrayList(imageUrls.filter { it.isNotBlank() })
            this.adFrom = defaultFrom?.takeIf { it.isNotBlank() } ?: networkNameValue
            // The domain falls back to the adUnitOrPlacementId argument, not to the adUnitId
            // field.
            this.domain = defaultDomain?.takeIf { it.isNotBlank() } ?: adUnitOrPlacementId
            // Holds three keys: the network name, the placement id given, and the raw object's
            // class name.
            this.networkInfoMap = mapOf(
                "network" to networkNameValue,
                "placementId" to adUnitOrPlacementId,
                "rawAdClass" to rawAdClass
            )
        }
    }

    /**
     * Impressions are forwarded only when cacheAd is a CustomNativeAd, such as one from
     * createTrackableNativeCacheAd; null or any other type is logged and dropped.
     */
    fun notifyNativeAdImpression(cacheAd: BaseAd?) {
        val nativeAd = cacheAd as? CustomNativeAd
        if (nativeAd == null) {
            Logger.info(TAG, "[$networkNameValue] impression callback ignored, cacheAd is not CustomNativeAd")
            return
        }
        nativeAd.notifyAdImpression()
    }

    /**
     * Same rule as impressions: a null or non-CustomNativeAd cacheAd is logged and the click is
     * not forwarded.
     */
    fun notifyNativeAdClicked(cacheAd: BaseAd?) {
        val nativeAd = cacheAd as? CustomNativeAd
        if (nativeAd == null) {
            Logger.info(TAG, "[$networkNameValue] click callback ignored, cacheAd is not CustomNativeAd")
            return
        }
        nativeAd.notifyAdClicked()
    }

    private fun loadInternal(
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        loadListener: ATCustomLoadListener?
    ) {
        // Same lookup order as bidding: a non-null server value wins, otherwise the local value or
        // an empty string.
        val unitId = TopOnCustomRewardedRegistry.readString(serverExtras, "ad_unit_id")
            ?: TopOnCustomRewardedRegistry.readString(localExtras, "ad_unit_id")
            .orEmpty()
        adUnitId = unitId

        if (unitId.isBlank()) {
            val message = "$networkNameValue native ad unit id is empty"
            logError("3001", message, context = "load")
            // A blank id reports through the inherited notifyATLoadFail, while the later checks
            // call the passed listener directly; no failure path sets loaded.
            notifyATLoadFail("3001", message)
            return
        }

        // The test switches are checked in this order, so force_timeout wins when both it and
        // force_asset_missing are Boolean true.
        if (localExtras?.get("force_timeout") == true) {
            val message = "$networkNameValue native load timeout"
            logError("3002", message, context = "timeout")
            loadListener?.onAdLoadError("3002", message)
            return
        }

        if (localExtras?.get("force_asset_missing") == true) {
            val message = "$networkNameValue native assets missing"
            logError("3003", message, context = "assets")
            loadListener?.onAdLoadError("3003", message)
            return
        }

        logInfo("ad unit loaded successfully, adUnitId=$adUnitId")
        loaded = true
        loadListener?.onAdDataLoaded()
    }

    /**
     * Writes lines such as "[X] load: message"; context defaults to "load", and logError adds "
     * error: code=..., msg=..." after it.
     */
    fun logInfo(message: String, context: String = "load") {
        Logger.info(TAG, "[$networkNameValue] $context: $message")
    }

    fun logError(errorCode: String, errorMsg: String, context: String = "load") {
        Logger.error(TAG, "[$networkNameValue] $context error: code=$errorCode, msg=$errorMsg")
    }
}
