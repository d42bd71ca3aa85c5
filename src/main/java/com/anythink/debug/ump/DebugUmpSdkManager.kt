/*
 * Reads IAB TCF consent values that a consent-management platform keeps in the app's default
 * SharedPreferences, and exposes network consent results through a lazily created
 * DebugUmpVerifyNetwork. The preferences are opened on first access with the context held by
 * DebugCommonUtil, so that context must be set before any getter runs. A missing key reads as an
 * empty string or 0.
 */
package com.anythink.debug.ump

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.anythink.debug.bean.UmpData.NetworkConsentInfo
import com.anythink.debug.util.DebugCommonUtil

object DebugUmpSdkManager {

    private const val CMP_SDK_ID_KEY = "IABTCF_CmpSdkID"
    private const val CMP_SDK_VERSION_KEY = "IABTCF_CmpSdkVersion"
    private const val GDPR_APPLIES_KEY = "IABTCF_gdprApplies"
    private const val VENDOR_CONSENTS_KEY = "IABTCF_VendorConsents"
    private const val TC_STRING_KEY = "IABTCF_TCString"
    private const val ADDTL_CONSENT_KEY = "IABTCF_AddtlConsent"
    private const val VENDOR_LEGITIMATE_INTERESTS_KEY = "IABTCF_VendorLegitimateInterests"

    /**
     * Lazy, so the preferences are loaded only on the first read instead of when the object is
     * initialized.
     */
    private val preferencesLazy: Lazy<SharedPreferences> = lazy {
        PreferenceManager.getDefaultSharedPreferences(DebugCommonUtil.getSdkContext())
    }

    private val verifyNetworkLazy: Lazy<DebugUmpVerifyNetwork> = lazy { DebugUmpVerifyNetwork(this) }

    fun getAddtlConsent(): String = readPreference(ADDTL_CONSENT_KEY, "")

    fun getCmpSdkId(): Int = readPreference(CMP_SDK_ID_KEY, 0)

    fun getCmpSdkVersion(): Int = readPreference(CMP_SDK_VERSION_KEY, 0)

    /**
     * Both values must be nonzero; because a missing key reads as 0, an absent CMP counts as not
     * configured.
     */
    fun isConfigured(): Boolean = getCmpSdkId() != 0 && getCmpSdkVersion() != 0

    fun getGdprApplies(): Int = readPreference(GDPR_APPLIES_KEY, 0)

    /**
     * Nothing is cached here, so each call reparses the asset and rereads the current consent
     * values.
     */
    fun getNetworkConsentInfoList(): List<NetworkConsentInfo> = verifyNetwork.networkConsentInfoList2

    fun getVendorConsents(): String = readPreference(VENDOR_CONSENTS_KEY, "")

    fun getTcString(): String = readPreference(TC_STRING_KEY, "")

    fun isEnabled(): Boolean = true

    private val preferences: SharedPreferences
        get() = preferencesLazy.value

    private val verifyNetwork: DebugUmpVerifyNetwork
        get() = verifyNetworkLazy.value

    @Suppress("UNCHECKED_CAST")
    private fun <T> readPreference(key: String, defaultValue: T): T {
        if (key.isEmpty()) {
            return defaultValue
        }
        return when (defaultValue) {
            is String -> preferences.getString(key, defaultValue)
            is Int -> preferences.getInt(key, defaultValue)
            is Float -> preferences.getFloat(key, defaultValue)
            is Long -> preferences.getLong(key, defaultValue)
            is Boolean -> preferences.getBoolean(key, defaultValue)
            else -> defaultValue
        } as T
    }
}
