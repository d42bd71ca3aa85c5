/*
 * Sets privacy and consent values on several ad network SDKs, then starts the Google Mobile Ads
 * SDK and reports how long that took. The consent calls come first in code order, before
 * MobileAds.initialize is called. Start and end are reported through
 * BDBehaviorUtils.loadPerformance as admobSdkStart and admobSdkEnd. The end report carries the
 * elapsed milliseconds and a joined summary of adapter statuses. Completion also sets
 * Initializer.topOnInitialized and posts true under the ad_sdk_initialized event bus key.
 */
package com.brirevik.android.app.application

import android.app.Activity
import android.util.Log
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.google.ads.mediation.inmobi.InMobiConsent
import com.google.ads.mediation.pangle.PangleMediationAdapter
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.inmobi.sdk.InMobiSdk
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.LoadPerformanceBehavior
import com.unity3d.ads.metadata.MetaData
import com.vungle.ads.VunglePrivacySettings
import logging.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * 初始化广告相关 SDK(Internal)
 */
internal fun initAdMobInternal() {
    val startTime = System.currentTimeMillis()
    BDBehaviorUtils.loadPerformance(LoadPerformanceBehavior("admobSdkStart"))
    // Read from the preferences file named by the package name plus _preferences, under
    // IABUSPrivacy_String; the fixed default is used when the key is absent.
    val spfUsPrivacy = MyApp.getInstance()
        .getSharedPreferences(
            MyApp.getInstance().packageName + "_preferences", Activity.MODE_PRIVATE
        ).getString("IABUSPrivacy_String", "1YNN")
    InneractiveAdManager.setUSPrivacyString(spfUsPrivacy)
    // Passed below to the MBridge SDK as its consent status value.
    val infUserConsent = 1
    val consent = JSONObject()
    // If building the JSON fails, the error is logged and the object, possibly incomplete, is
    // still passed to InMobiConsent.
    try {
        consent.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, true)
        consent.put("gdpr", "1")
    } catch (e: JSONException) {
        Log.e("SDKInitializer", "Error creating GDPR consent JSON.", e)
    }
    InMobiConsent.updateGDPRConsent(consent)
    VunglePrivacySettings.setCCPAStatus(true)
    val sdk = MBridgeSDKFactory.getMBridgeSDK()
    sdk.setConsentStatus(
        MyApp.getInstance(), infUserConsent
    )
    PangleMediationAdapter.setPAConsent(1)
    val metaData = MetaData(MyApp.getInstance())
    metaData.set("gdpr.consent", true)
    metaData.commit()
    MobileAds.initialize(MyApp.getInstance(),
        OnInitializationCompleteListener { status ->
            Initializer.topOnInitialized = true
            LiveEventBus.get("ad_sdk_initialized", Boolean::class.java).post(true)
            val statusMap = status.adapterStatusMap
            val logList = ArrayList<String>()
            // Each adapter gives one log line and one entry in logList; an empty adapter map
            // yields an empty joined string.
            for ((key, value) in statusMap) {
                val log =
                    "Adapter: $key, Status: " + value.description + ", Latency: " + value.latency + "ms"
                Logger.log("SDKInitializer", log)
                logList.add(log)
            }
            val log = logList.joinToString("; ")
            try {
                // Measured from startTime, taken when this function began: a start of 1000 and a
                // callback at 3500 give execTime 2500.
                val execTime = (System.currentTimeMillis() - startTime).toInt()
                Logger.log("SDKInitializer", "Admob SDK initialized：$execTime" + "ms")
                BDBehaviorUtils.loadPerformance(
                    LoadPerformanceBehavior(
                        "admobSdkEnd", execTime, true, log
                    )
                )
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        })
}
