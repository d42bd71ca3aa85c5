/*
 * Receives device info from the core debugger and saves one identifier from it through
 * DebugModeManager.
 */
package com.anythink.debug.manager

import com.anythink.core.debugger.api.DebuggerDeviceInfo
import com.anythink.core.debugger.api.IDeviceInfoGetter
import com.anythink.debug.util.DebugDeviceUtils
import com.anythink.debug.util.isCnSdk

class DeviceInfoSaveCallback : IDeviceInfoGetter {

    override fun onDeviceInfoCallback(deviceInfo:DebuggerDeviceInfo?) {
        // With null info it returns without saving anything.
        deviceInfo?:return
        val saveVal: String?
        val androidId = DebugDeviceUtils.getAndroidId(deviceInfo)
        val gaId = DebugDeviceUtils.getGaid(deviceInfo)
        // isCnSdk selects the Android id; otherwise the GAID is used, and the nullable result is
        // passed on as is.
        saveVal = if (isCnSdk()){
            androidId
        }else{
            gaId
        }
        DebugModeManager.saveDeviceInfo(saveVal)
    }
}
