/*
 * Holds the privacy and permission settings a debug screen shows, as data classes nested in a
 * sealed class they do not extend, so SettingInfo only groups them. The PrivacyConfig companion
 * keeps the latest PrivacyConfig, which is rebuilt on each refresh and handed to the core debugger
 * through a callback before it is published. The describe methods render numeric codes as
 * "code(text)" strings built from resource text.
 */
package com.anythink.debug.bean

import com.anythink.debug.R
import com.anythink.debug.util.getResString

sealed class SettingInfo {

    data class PrivacyConfig(
        var personalizedAdStatus: Int = 1,
        var sdkPrivacyInfo: SdkPrivacyInfoSwitch? = null, var networkPrivacyInfoList: List<NetworkPrivacyInfoSwitch>? = null,
    ) {
        fun getAdStatus(): Int {
            return personalizedAdStatus
        }

        /**
         * Any value but 1 counts as not allowed: 1 gives "1(" plus the allow text plus ")", while
         * 0 or 2 both get the unallow text.
         */
        fun describeStatus(): String {
            val persionalizedDescribe = if (personalizedAdStatus == 1) {
                getResString(R.string.brilano_debug_persionalized_allow)
            } else {
                getResString(R.string.brilano_debug_persionalized_unallow)
            }
            return String.format("%s(%s)", personalizedAdStatus.toString(), persionalizedDescribe)
        }

        fun getSdkPrivacyInfoSwitch(): SdkPrivacyInfoSwitch? {
            return sdkPrivacyInfo
        }

        fun getNetworkPrivacyList(): List<NetworkPrivacyInfoSwitch>? {
            return networkPrivacyInfoList
        }
        companion object {
            /** The settings the SDK reported last; filled by [refreshPrivacyData]. */
            var privacyConfig: PrivacyConfig = PrivacyConfig(sdkPrivacyInfo = SdkPrivacyInfoSwitch())
                private set

            /** Asks the SDK again which device fields it is not allowed to upload. */
            fun refreshPrivacyData() {
                val config = PrivacyConfig(sdkPrivacyInfo = SdkPrivacyInfoSwitch())
                // The callback gets the same object that is published below, so whatever it writes
                // into the mutable fields shows through privacyConfig, while readers holding an
                // older instance keep that instance's values.
                com.anythink.core.debugger.CoreDebuggerManager.getInstance()
                    .setSdkInfoGetter(com.anythink.debug.contract.sdksetting.PrivacyConfigSdkInfoCallback(config))
                privacyConfig = config
            }
        }
    }

    data class Permissions(
        val appliedPermissionList: List<String>,
        val networkLackPermissionList: Map<String, List<String>>
    ) {
        fun getNetworkLackPermissions(): Map<String, List<String>> {
            return networkLackPermissionList
        }

        fun getAppliedPermissions(): List<String> {
            return appliedPermissionList
        }
    }

    /**
     * The device info fields are mutable and nullable, while the three codes are fixed at
     * construction and default to 0.
     */
    data class SdkPrivacyInfoSwitch(
        var deniedUploadDeviceInfoList: List<String>? = null,
        var settingDeviceInfoList: Map<String, String>? = null,
        val gdprLevel: Int = 0,
        val coppaSetting: Int = 0,
        val ccpaSetting: Int = 0,
    ) {

        fun getDeniedUploadDeviceInfo(): List<String>? {
            return deniedUploadDeviceInfoList
        }

        fun getSettingDeviceInfo(): Map<String, String>? {
            return settingDeviceInfoList
        }

        fun describeGdprLevel(): String {
            val gdprLevelDescription = when (gdprLevel) {
                0 -> {
                    getResString(R.string.brilano_debug_gdpr_device_upload)
                }
                1 -> {
                    getResString(R.string.brilano_debug_gdpr_device_not_upload)
                }
                else -> {
                    getResString(R.string.brilano_debug_gdpr_unknown)
                }
            }
            // Level 1 yields "1(" plus the not-upload text plus ")", and any level besides 0 and
            // 1, such as 2, gets the unknown text.
            return String.format("%s(%s)", gdprLevel.toString(), gdprLevelDescription)
        }

        fun getGdprLevelCode(): Int {
            return gdprLevel
        }

        fun getCoppaSettingCode(): Int {
            return coppaSetting
        }

        fun getCcpaSettingCode(): Int {
            return ccpaSetting
        }
    }

    data class NetworkPrivacyInfoSwitch(
        var settingDeviceInfoList: Map<String, String>? = null,
    ) {
        fun getSettingDeviceInfoMap(): Map<String, String>? {
            return settingDeviceInfoList
        }
    }

}
