package com.anythink.debug.contract.sdksetting

import com.anythink.core.debugger.api.DebuggerSdkInfo
import com.anythink.core.debugger.api.ISdkInfoGetter
import com.anythink.debug.bean.SettingInfo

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
