package com.anythink.debug.manager

import android.content.Context
import com.anythink.core.api.ATDebuggerConfig
import com.anythink.core.api.ATSDK
import com.anythink.core.debugger.CoreDebuggerManager
import com.anythink.core.debugger.api.DebuggerSdkInfo
import com.anythink.core.debugger.api.ISdkInfoGetter
import com.anythink.debug.util.DebugLog
import com.anythink.debug.util.DebugSpUtil

/**
 * The SDK's debug mode: whether it is on (kept across launches), the device id it is tied to and the
 * debugger config the test loads use.
 */
class DebugModeManager {

    /** Asks the SDK for its state; [callback] gets it, or null when the SDK gives none. */
    fun requestSdkInfo(callback: (DebuggerSdkInfo?) -> Unit) {
        CoreDebuggerManager.getInstance().setSdkInfoGetter(ISdkInfoGetter { info -> callback(info) })
    }

    fun isDebugModeOpen(): Boolean = isDebugMode()

    fun setDebugModeOpen(open: Boolean) {
        DebugSpUtil.setValue(KEY_DEBUG_MODE, open)
    }

    fun closeDebugMode() {
        clearDebugMode()
    }

    fun initDebugger(context: Context, config: ATDebuggerConfig) {
        initialize(context, config)
    }

    /** The device id saved for debug mode, or "" before one is saved. */
    fun getDeviceId(): String = DebugSpUtil.getValue(KEY_DEVICE_ID, "")

    companion object {
        private const val KEY_DEBUG_MODE = "debug_mode_open"
        private const val KEY_DEBUGGER_MODE = "debugger_mode"
        private const val KEY_DEVICE_ID = "debug_device_id"

        @Volatile
        private var debugConfig: ATDebuggerConfig? = null

        @JvmStatic
        fun isDebugMode(): Boolean = DebugSpUtil.getValue(KEY_DEBUG_MODE, false)

        @JvmStatic
        fun clearDebugMode() {
            DebugSpUtil.setValue(KEY_DEBUG_MODE, false)
            DebugSpUtil.setValue(KEY_DEBUGGER_MODE, false)
            debugConfig = null
            ATSDK.setNetworkLogDebug(false)
        }

        @JvmStatic
        fun isDebuggerMode(): Boolean = DebugSpUtil.getValue(KEY_DEBUGGER_MODE, false)

        @JvmStatic
        fun setDebuggerMode(on: Boolean) {
            DebugSpUtil.setValue(KEY_DEBUGGER_MODE, on)
        }

        /** Turns debug mode on for this run with [config]: the SDK logs its network traffic. */
        @JvmStatic
        fun initialize(context: Context, config: ATDebuggerConfig) {
            DebugLog.d("DebugModeManager", "initialize() >>> ${context.packageName}")
            debugConfig = config
            DebugSpUtil.setValue(KEY_DEBUGGER_MODE, true)
            ATSDK.setNetworkLogDebug(true)
        }

        @JvmStatic
        fun setDebugConfig(context: Context, config: ATDebuggerConfig) {
            initialize(context, config)
        }

        @JvmStatic
        fun getDebugConfig(): ATDebuggerConfig? = debugConfig

        @JvmStatic
        fun saveDeviceInfo(deviceId: String?) {
            DebugSpUtil.setValue(KEY_DEVICE_ID, deviceId ?: "")
        }
    }
}
