package com.brilano.sdk.debug.contract.sdksetting

import com.brilano.sdk.core.debugger.api.DebuggerSdkInfo
import com.brilano.sdk.core.debugger.api.ISdkInfoGetter
import com.brilano.sdk.debug.bean.SettingInfo

/**
 *  Copies the device info the SDK is denied to upload into the privacy config.
 */
class PrivacyConfigSdkInfoCallback(private val config: SettingInfo.PrivacyConfig): ISdkInfoGetter {
    /**
     * Null info or a null denied list leaves the config unchanged; a null switch makes the
     * assignment do nothing.
     */
    override fun onSdkInfoCallback(sdkInfo: DebuggerSdkInfo?) {
        sdkInfo?.let { info ->
            info.deniedUploadDeviceInfo?.let { infoIndices ->
                config.getSdkPrivacyInfoSwitch()?.deniedUploadDeviceInfoList = infoIndices.toList()
            }
        }
    }
}
