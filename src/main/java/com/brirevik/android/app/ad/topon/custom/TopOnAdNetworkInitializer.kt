/*
 * Starts the SDKs of nine fixed ad networks once each and tells every waiting caller how each
 * start ended. A caller asks for one network with ensureInitialized or for all of them with
 * ensureAllNetworksInitialized, and only the first caller actually starts the SDK. The other
 * callers that arrive while it is running are queued per network. Each network's SDK callback,
 * synchronous success, thrown exception or missing ID ends in completeInit. completeInit records
 * the outcome, clears the in-progress flag and runs the queued callbacks. The status, in-progress
 * and callback maps are shared state, and changes to them are made under the per-network lock from
 * getLock.
 */
package com.brirevik.android.app.ad.topon.custom

import android.content.Context
import android.util.Log
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.facebook.ads.AudienceNetworkAds
import com.google.ads.mediation.inmobi.InMobiConsent
import com.google.android.gms.ads.MobileAds
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.mbridge.msdk.out.DeveloperTransferIdInfo
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import logging.Logger
import org.json.JSONException
import org.json.JSONObject

object TopOnAdNetworkInitializer {

    const val NETWORK_ADMOB = "AdMob"
    const val NETWORK_APPLOVIN = "AppLovin"
    const val NETWORK_META = "Meta"
    const val NETWORK_UNITY = "Unity"
    const val NETWORK_FYBER = "Fyber"
    const val NETWORK_MINTEGRAL = "Mintegral"
    const val NETWORK_PANGLE = "Pangle"
    const val NETWORK_INMOBI = "InMobi"
    const val NETWORK_VUNGLE = "Vungle"

    private const val TAG = "TopOnAdNetworkInitializer"

    /**
     * These are the only names ensureInitialized accepts. Their count also seeds the countdown in
     * ensureAllNetworksInitialized.
     */
    private val allNetworks = setOf(
        NETWORK_ADMOB, NETWORK_APPLOVIN, NETWORK_META, NETWORK_UNITY,
        NETWORK_FYBER, NETWORK_MINTEGRAL, NETWORK_PANGLE, NETWORK_INMOBI,
        NETWORK_VUNGLE
    )

    /**
     * Holds the last recorded outcome per network. A failure is stored as false, so a later
     * ensureInitialized call tries that network again.
     */
    private val initStatus: MutableMap<String, Boolean> = ConcurrentHashMap()
    /**
     * A plain map, so getLock reads and writes it only while holding its own monitor.
     */
    private val initLocks = mutableMapOf<String, Any>()
    /**
     * The flag is set by the first caller's compareAndSet and cleared in completeInit or reset.
     * While it is set, later callers only queue.
     */
    private val initInProgress: MutableMap<String, AtomicBoolean> = ConcurrentHashMap()
    /**
     * Callbacks waiting for the running start of each network. completeInit removes the whole list
     * at once, so each callback runs at most once.
     */
    private val pendingCallbacks: MutableMap<String, MutableList<(Boolean, String?) -> Unit>> = ConcurrentHashMap()

    fun isInitialized(networkName: String): Boolean {
        // A network that has never been seen has no entry, so the lookup yields null and the
        // answer is false.
        return initStatus[networkName] == true
    }

    /**
     * Forgets the recorded state of one network so the next ensureInitialized starts it again.
     * Callbacks that are still queued are dropped without being called. An SDK callback that is
     * still in flight will still reach completeInit and record its own result.
     */
    fun reset(networkName: String) {
        synchronized(getLock(networkName)) {
            initStatus[networkName] = false
            initInProgress.getOrPut(networkName) { AtomicBoolean(false) }.set(false)
            pendingCallbacks.remove(networkName)
        }
    }

    fun ensureAllNetworksInitialized(
        context: Context,
        serverExtra: Map<String, *>?,
        callback: (success: Boolean, failedNetworks: String?) -> Unit
    ) {
        // Counts down from nine, one step per network outcome. Only the call that brings it to
        // zero reports, so the combined callback fires exactly once.
        val pending = AtomicInteger(allNetworks.size)
        val failedNetworks = mutableListOf<String>()
        allNetworks.forEach { network ->
            ensureInitialized(network, context, serverExtra) { success, errorMsg ->
                if (!success) {
                    // Network callbacks can arrive on different SDK threads, so additions to the
                    // shared list are serialized.
                    synchronized(failedNetworks) {
                        failedNetworks.add("$network:${errorMsg.orEmpty()}")
                    }
                }
                // The last finished network reports the combined result
                if (pending.decrementAndGet() == 0) {
                    if (failedNetworks.isEmpty()) {
                        callback(true, null)
                    } else {
                        // For example, if Unity and Pangle fail, the caller gets "Unity:<msg>;
                        // Pangle:<msg>". The entries appear in the order the failures were
                        // reported, not in set order.
                        callback(false, failedNetworks.joinToString("; "))
                    }
                }
            }
        }
    }

    fun ensureInitialized(
        networkName: String,
        context: Context,
        serverExtra: Map<String, *>?,
        callback: (success: Boolean, errorMsg: String?) -> Unit
    ) {
        if (networkName !in allNetworks) {
            callback(false, "Unknown network: $networkName")
            return
        }

        // This fast path skips the lock once a network has already succeeded.
        if (isInitialized(networkName)) {
            callback(true, null)
            return
        }

        // The status is checked again under the lock because another thread may have finished
        // between the first check and this point. synchronized is inline, so the return inside
        // leaves ensureInitialized directly.
        val shouldStart = synchronized(getLock(networkName)) {
            if (isInitialized(networkName)) {
                callback(true, null)
                return
            }
            // The callback is queued before the start begins. This is required because some
            // starts, such as Meta, Fyber or a missing ID, call completeInit before this method
            // returns.
            pendingCallbacks.getOrPut(networkName) { mutableListOf() }.add(callback)
            // This is true only for the caller that moves the flag from false to true. Concurrent
            // callers get false and simply wait in the queue.
            initInProgress.getOrPut(networkName) { AtomicBoolean(false) }.compareAndSet(false, true)
        }

        if (!shouldStart) return

        Logger.info(TAG, "ensureInitialized start network=$networkName")

        when (networkName) {
            NETWORK_ADMOB -> initAdMob(context)
            NETWORK_APPLOVIN -> initAppLovin(context, serverExtra)
            NETWORK_META -> initMeta(context)
            NETWORK_UNITY -> initUnity(context, serverExtra)
            NETWORK_FYBER -> initFyber(serverExtra)
            NETWORK_MINTEGRAL -> initMintegral(context, serverExtra)
            NETWORK_PANGLE -> initPangle(context, serverExtra)
            NETWORK_INMOBI -> initInMobi(context, serverExtra)
            NETWORK_VUNGLE -> initVungle(context, serverExtra)
            else -> completeInit(networkName, false, "Unknown network: $networkName")
        }
    }

    private fun completeInit(networkName: String, success: Boolean, errorMsg: String?) {
        // The outcome is recorded and the queue is taken under the lock. The callbacks are then
        // run outside it, so a callback that calls back into this object does not run while the
        // lock is held.
        val callbacks = synchronized(getLock(networkName)) {
            initStatus[networkName] = success
            initInProgress.getOrPut(networkName) { AtomicBoolean(false) }.set(false)
            pendingCallbacks.remove(networkName)?.toList().orEmpty()
        }

        if (success) {
            Logger.info(TAG, "network init success: $networkName")
        } else {
            Logger.error(TAG, "network init failed: $networkName, error=$errorMsg")
        }

        // runCatching swallows an exception from one callback so the callbacks after it still run.
        callbacks.forEach { runCatching { it(success, errorMsg) } }
    }

    private fun getLock(networkName: String): Any {
        // Returns the same monitor object every time for a given name. Locking on it serializes
        // the status, flag and queue updates for that network only.
        return synchronized(initLocks) { initLocks.getOrPut(networkName) { Any() } }
    }

    private fun initAdMob(context: Context) {
        try {
            // Success is recorded only when the SDK's completion listener fires, not when
            // initialize returns.
            MobileAds.initialize(context.applicationContext) {
                completeInit(NETWORK_ADMOB, true, null)
            }
        } catch (e: Exception) {
            completeInit(NETWORK_ADMOB, false, "AdMob init failed: ${e.message}")
        }
    }

    private fun initAppLovin(context: Context, serverExtra: Map<String, *>?) {
        try {
            val sdkKey = readAppLovinSdkKey(serverExtra)
            // readAppLovinSdkKey falls back to a fixed non-blank literal, so this check does not
            // stop the start.
            if (failIfEmpty(NETWORK_APPLOVIN, sdkKey, "sdkKey")) return
            val initializationConfiguration =
                AppLovinSdkInitializationConfiguration.builder(sdkKey, context.applicationContext)
                    .setMediationProvider("max")
                    .build()
            AppLovinSdk.getInstance(context.applicationContext)
                .initialize(initializationConfiguration) {
                    completeInit(NETWORK_APPLOVIN, true, null)
                }
        } catch (e: Exception) {
            completeInit(NETWORK_APPLOVIN, false, "AppLovin init failed: ${e.message}")
        }
    }

    private fun initMeta(context: Context) {
        try {
            AudienceNetworkAds.initialize(context.applicationContext)
            // Success is recorded as soon as initialize returns without throwing, because no
            // completion listener is used.
            completeInit(NETWORK_META, true, null)
        } catch (e: Exception) {
            completeInit(NETWORK_META, false, "Meta init failed: ${e.message}")
        }
    }

    private fun initUnity(context: Context, serverExtra: Map<String, *>?) {
        try {
            val gameId = readUnityGameId(serverExtra)
            if (failIfEmpty(NETWORK_UNITY, gameId, "gameId")) return
            UnityAds.initialize(
                context.applicationContext,
                gameId,
                false,
                object : IUnityAdsInitializationListener {
                    override fun onInitializationComplete() {
                        completeInit(NETWORK_UNITY, true, null)
                    }

                    override fun onInitializationFailed(
                        error: UnityAds.UnityAdsInitializationError?,
                        message: String?
                    ) {
                        // The message is preferred, then the error's name. If both are null, the
                        // text ends in "null".
                        val detail = message ?: error?.name
                        completeInit(NETWORK_UNITY, false, "Unity init failed: $detail")
                    }
                }
            )
        } catch (e: Exception) {
            completeInit(NETWORK_UNITY, false, "Unity init failed: ${e.message}")
        }
    }

    private fun initFyber(serverExtra: Map<String, *>?) {
        try {
            val appId = readFyberAppId(serverExtra)
            if (failIfEmpty(NETWORK_FYBER, appId, "appId")) return
            // Success is recorded once an app ID is present, and no network SDK call is made.
            completeInit(NETWORK_FYBER, true, null)
        } catch (e: Exception) {
            completeInit(NETWORK_FYBER, false, "Fyber init failed: ${e.message}")
        }
    }

    private fun initMintegral(context: Context, serverExtra: Map<String, *>?) {
        try {
            val appId = readMintegralAppId(serverExtra)
            val appKey = readMintegralAppKey(serverExtra)
            // The || short-circuits, so only the first empty field is reported and completeInit
            // runs once. Both readers fall back to non-blank literals, so neither check stops the
            // start.
            if (failIfEmpty(NETWORK_MINTEGRAL, appId, "appId") ||
                failIfEmpty(NETWORK_MINTEGRAL, appKey, "appKey")
            ) return
            val sdk = MBridgeSDKFactory.getMBridgeSDK()
            val gaid = readString(serverExtra, "gaid")
            // The GAID is passed to the SDK only when serverExtra supplies one, and it is set
            // before init is called.
            if (gaid.isNotBlank()) {
                val developerTransferIdInfo = DeveloperTransferIdInfo()
                developerTransferIdInfo.setGaid(gaid)
                sdk.setDeveloperIds(developerTransferIdInfo)
            }
            sdk.init(
                MBridgeSDKFactory.getMBridgeSDK().getMBConfigurationMap(appId, appKey),
                context.applicationContext,
                object : SDKInitStatusListener {
                    override fun onInitSuccess() {
                        completeInit(NETWORK_MINTEGRAL, true, null)
                    }

                    override fun onInitFail(errorMsg: String?) {
                        completeInit(NETWORK_MINTEGRAL, false, "Mintegral init failed: ${errorMsg.orEmpty()}")
                    }
                }
            )
        } catch (e: Exception) {
            completeInit(NETWORK_MINTEGRAL, false, "Mintegral init failed: ${e.message}")
        }
    }

    private fun initPangle(context: Context, serverExtra: Map<String, *>?) {
        try {
            val appId = readPangleAppId(serverExtra)
            if (failIfEmpty(NETWORK_PANGLE, appId, "appId")) return
            val config = PAGConfig.Builder().appId(appId).build()
            PAGSdk.init(
                context.applicationContext,
                config,
                object : PAGSdk.PAGInitCallback {
                    override fun success() {
                        completeInit(NETWORK_PANGLE, true, null)
                    }

                    override fun fail(code: Int, msg: String?) {
                        completeInit(NETWORK_PANGLE, false, "Pangle init failed: $code:${msg.orEmpty()}")
                    }
                }
            )
        } catch (e: Exception) {
            completeInit(NETWORK_PANGLE, false, "Pangle init failed: ${e.message}")
        }
    }

    private fun initInMobi(context: Context, serverExtra: Map<String, *>?) {
        try {
            val accountId = readInMobiAccountId(serverExtra)
            if (failIfEmpty(NETWORK_INMOBI, accountId, "accountId")) return
            val gdprConsentObject = JSONObject()
            // If building the JSON fails, the error is logged and the possibly partial object is
            // still passed to updateGDPRConsent.
            try {
                gdprConsentObject.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, true)
                gdprConsentObject.put("gdpr", "1")
            } catch (e: JSONException) {
                Log.e("SDKInitializer", "Error creating GDPR consent JSON.", e)
            }
            InMobiConsent.updateGDPRConsent(gdprConsentObject)
            Logger.info(
                TAG,
                "initInMobi accountId=$accountId"
            )
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.ERROR)
            InMobiSdk.init(context.applicationContext, accountId, JSONObject(), object : SdkInitializationListener {
                // A single listener reports both outcomes, and a non-null error means failure.
                override fun onInitializationComplete(error: Error?) {
                    if (error != null) {
                        completeInit(NETWORK_INMOBI, false, "InMobi init failed: ${error.message}")
                    } else {
                        completeInit(NETWORK_INMOBI, true, null)
                    }
                }
            })
        } catch (e: Exception) {
            completeInit(NETWORK_INMOBI, false, "InMobi init failed: ${e.message}")
        }
    }

    private fun initVungle(context: Context, serverExtra: Map<String, *>?) {
        try {
            val appId = readVungleAppId(serverExtra)
            if (failIfEmpty(NETWORK_VUNGLE, appId, "appId")) return
            VungleAds.init(
                context.applicationContext,
                appId,
                object : InitializationListener {
                    override fun onSuccess() {
                        completeInit(NETWORK_VUNGLE, true, null)
                    }

                    override fun onError(vungleError: VungleError) {
                        completeInit(NETWORK_VUNGLE, false, "Vungle init failed: ${vungleError.errorMessage}")
                    }
                }
            )
        } catch (e: Exception) {
            completeInit(NETWORK_VUNGLE, false, "Vungle init failed: ${e.message}")
        }
    }

    /**
     * Returns true after recording a failure for a blank value, so the caller must return at once
     * and not start the SDK.
     */
    private fun failIfEmpty(networkName: String, value: String, fieldName: String): Boolean {
        if (value.isNotBlank()) return false
        completeInit(networkName, false, "$networkName $fieldName is empty")
        return true
    }

    private fun readAppLovinSdkKey(serverExtra: Map<String, *>?): String {
        return readString(serverExtra, "sdk_key")
            .ifBlank { "YOUR_APPLOVIN_SDK_KEY" }
    }

    /**
     * The human-readable key is tried first, then the snake_case key, and a blank result is
     * returned if neither is set.
     */
    private fun readUnityGameId(serverExtra: Map<String, *>?): String {
        return readString(serverExtra, "Game ID")
            .ifBlank { readString(serverExtra, "game_id") }
    }

    private fun readFyberAppId(serverExtra: Map<String, *>?): String {
        return readString(serverExtra, "App ID")
            .ifBlank { readString(serverExtra, "app_id") }
    }

    private fun readMintegralAppId(serverExtra: Map<String, *>?): String {
        // If both keys are blank, a fixed literal is returned instead, so this reader never
        // returns blank.
        return readString(serverExtra, "app_id")
            .ifBlank { readString(serverExtra, "应用ID") }
            .ifBlank { "YOUR_MINTEGRAL_APP_ID" }
    }

    private fun readMintegralAppKey(serverExtra: Map<String, *>?): String {
        return readString(serverExtra, "app_key")
            .ifBlank { readString(serverExtra, "App Key") }
            .ifBlank { "YOUR_MINTEGRAL_APP_KEY" }
    }

    private fun readPangleAppId(serverExtra: Map<String, *>?): String {
        return readString(serverExtra, "应用ID")
            .ifBlank { readString(serverExtra, "app_id") }
    }

    private fun readInMobiAccountId(serverExtra: Map<String, *>?): String {
        // The keys are tried in order and the first non-blank value wins. If all of them are
        // blank, the result is blank and initInMobi fails with an empty accountId.
        return readString(serverExtra, "Account ID")
            .ifBlank { readString(serverExtra, "Account ID") }
            .ifBlank { readString(serverExtra, "account_id") }
            .ifBlank { readString(serverExtra, "accountId") }
            .ifBlank { readString(serverExtra, "app_id") }
            .ifBlank { readString(serverExtra, "App Key") }
    }

    private fun readVungleAppId(serverExtra: Map<String, *>?): String {
        return readString(serverExtra, "应用ID")
            .ifBlank { readString(serverExtra, "app_id") }
    }

    private fun readString(serverExtra: Map<String, *>?, key: String): String {
        // A missing key or null serverExtra becomes an empty string here, so the readers only need
        // to test for blank.
        return TopOnCustomRewardedRegistry.readStringNullable(serverExtra, key).orEmpty()
    }
}
