/*
 * Builds the list of ad networks with a consent state for each one. Vendor entries come from a
 * bundled JSON asset grouped by protocol key, and DebugUmpSdkManager supplies the consent data.
 * Each entry is marked INTEGRATED or MISS by checking either the TCF vendor-consent bit string or
 * the ID list parsed from the Additional Consent string. Every read of the list builds new objects
 * from scratch.
 */
package com.anythink.debug.ump

import android.text.TextUtils
import com.anythink.debug.bean.UmpData.ConsentState
import com.anythink.debug.bean.UmpData.NetworkConsentInfo
import com.anythink.debug.bean.UmpData.VendorProtocol
import com.anythink.debug.util.DebugFileUtil
import com.anythink.debug.util.DebugLog
import org.json.JSONArray

internal class DebugUmpVerifyNetwork(private val debugUmpSdkManager: DebugUmpSdkManager) {

    val networkConsentInfoList2: List<NetworkConsentInfo>
        get() {
            // TCF
            val vendorConsents = debugUmpSdkManager.getVendorConsents()

            // ATP
            val addtlConsent = debugUmpSdkManager.getAddtlConsent()
            val consentIdArray = mutableListOf<Int>()
            val consentIdStringBuilder = StringBuilder()
            if (!TextUtils.isEmpty(addtlConsent)) {
                // A non-numeric ID makes toInt throw, and the empty catch ends parsing there; any
                // IDs added before it stay in consentIdArray and are still used for ATP matching.
                try {
                    // Example: "1~89.2008" splits into "1" and "89.2008", and the second part
                    // yields the IDs 89 and 2008. A string with no "~" is skipped, leaving the ID
                    // list empty.
                    val addtlConsentList = addtlConsent.split("~").dropLastWhile { it.isEmpty() }
                    if (addtlConsentList.size >= 2) {
                        consentIdArray.apply {
                            addtlConsentList[1].split(".").dropLastWhile {
                                it.isEmpty()
                            }.forEach {
                                this.add(it.toInt())
                                consentIdStringBuilder.append(it).append(".")
                            }
                        }
                        DebugLog.v(DebugUmpVerifyNetwork::class.java.simpleName,
                            "getNetworkConsentInfoList() >>> consentIdArray: %s",
                            consentIdStringBuilder)
                    }

                } catch (e: Throwable) {
                }
            }

            val resultList = loadAllConsentInfo()
            resultList.forEach { nci ->
                updateConsentState(nci, vendorConsents, consentIdArray)
            }

            return resultList
        }

    private fun loadAllConsentInfo(): List<NetworkConsentInfo> =
        mutableListOf<NetworkConsentInfo>().apply {
            // A missing asset produces an empty list. Each top-level key names a protocol, and
            // keys other than the TCF and ATP keys become NOT_SUPPORT.
            DebugFileUtil.readAssetJson(DATA_FILE_NAME)?.also { json ->
                json.keys().forEach { key ->
                    json.optJSONArray(key).also {
                        // optJSONArray returns null for a value that is not an array, and
                        // parseVendors then returns an empty list.
                        this.addAll(parseVendors(it, toVendorProtocol(key)))
                    }

                }
            }
        }

    private fun toVendorProtocol(key: String) = when (key) {
        TCF_VENDOR_KEY -> VendorProtocol.TCF
        ATP_VENDOR_KEY -> VendorProtocol.ATP
        else -> VendorProtocol.NOT_SUPPORT
    }

    private fun parseVendors(
        vendorArray: JSONArray?,
        vendorProtocol: VendorProtocol,
    ) = vendorArray?.let {
        mutableListOf<NetworkConsentInfo>().apply {
            // For an empty array the range is 0..-1, so no entries are added.
            IntRange(0, vendorArray.length() - 1).forEach { index ->
                vendorArray.getJSONObject(index)?.apply {
                    // A missing numeric field becomes 0 and a missing name field becomes an empty
                    // string.
                    add(NetworkConsentInfo(optInt("firm_id"),
                        optInt("vendor_id"),
                        vendorProtocol,
                        optString("google_name", ""),
                        optString("sdk_name")))
                }
            }
        }
    } ?: emptyList()

    private fun updateConsentState(
        nci: NetworkConsentInfo,
        vendorConsents: String,
        consentId: List<Int>,
    ): NetworkConsentInfo {
        // NOT_SUPPORT entries keep whatever consentState they were built with.
        when (nci.vendorProtocol) {
            VendorProtocol.TCF -> {
                // vendorConsents is a bit string; position vendorId - 1 holds the consent flag
                nci.consentState = vendorConsents.getOrNull(nci.vendorId - 1)?.let {
                    if (it == '1')
                        ConsentState.INTEGRATED
                    else
                        ConsentState.MISS
                } ?: ConsentState.MISS
            }
            VendorProtocol.ATP -> {
                nci.consentState = if (consentId.contains(nci.vendorId)) ConsentState.INTEGRATED
                else ConsentState.MISS
            }
            else -> {}
        }
        // The same object is changed in place and returned; the caller ignores the return value.
        return nci
    }

    companion object {
        private const val DATA_FILE_NAME = "network_debug_ump_data.json"
        private const val TCF_VENDOR_KEY = "tcf_vendor"
        private const val ATP_VENDOR_KEY = "atp_vendor"
        private const val NOT_SUPPORT_VENDOR_KEY = "not_support_vendor"
    }
}
