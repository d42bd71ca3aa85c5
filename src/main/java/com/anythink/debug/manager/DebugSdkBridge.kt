/*
 * Wraps the core debugger manager, forwarding SDK info, device info getters and placement requests
 * to it together with a stored debug key. The key starts as an empty string, so setDebugKey must
 * be called with a non-empty value before the config and strategy requests reach the core manager;
 * until then they report an error string to the getter and return. Requests pass the application
 * context from the given context rather than the context itself.
 */
package com.anythink.debug.manager

import android.content.Context
import com.anythink.core.debugger.CoreDebuggerManager
import com.anythink.core.debugger.api.DebuggerSdkInfo
import com.anythink.core.debugger.api.IDeviceInfoGetter
import com.anythink.core.debugger.api.IOnlinePlcCfgGetter
import com.anythink.core.debugger.api.ISdkInfoGetter
import com.anythink.debug.R
import com.anythink.debug.util.DebugReflectUtils
import com.anythink.debug.util.compareVersions
import com.anythink.debug.util.getAppContext
import com.anythink.debug.util.getResString
import org.json.JSONObject

object DebugSdkBridge {

    private val coreManagerLazy by lazy {
        CoreDebuggerManager.getInstance()
    }

    private var debugKey: String? = ""

    fun getDebugKey():String?{
        return debugKey
    }

    private fun getCoreDebuggerManager():CoreDebuggerManager {
        return coreManagerLazy
    }

    fun getSdkInfo2():DebuggerSdkInfo{
        return getCoreDebuggerManager().getSdkInfo()
    }

    fun setDeviceInfoGetter2(callback: IDeviceInfoGetter){
        // Uses the context from getAppContext rather than one supplied by the caller.
        getCoreDebuggerManager().setDeviceInfoGetter(getAppContext(), callback)
    }

    fun setSdkInfoGetter2(callback: ISdkInfoGetter){
        getCoreDebuggerManager().setSdkInfoGetter(callback)
    }

    fun setDebugKey(debuggerKey:String?){
        this.debugKey = debuggerKey
    }

    fun reqPlacementConfig2(context: Context, onlinePlcCfgGetter: IOnlinePlcCfgGetter){
        if (debugKey.isNullOrEmpty()){
            onlinePlcCfgGetter.onOnlinePlcCfgError(getResString(R.string.brilano_debug_ol_debug_key_error))
            return
        }
        getCoreDebuggerManager().reqPlacementConfig(context.applicationContext, debugKey, onlinePlcCfgGetter)
    }

    fun reqPlacementGroupInfo2(context: Context, placementId:String, onlinePlcCfgGetter: IOnlinePlcCfgGetter){
        // Unlike the config and strategy requests, this one sends debugKey as is, even when it is
        // null or empty.
        getCoreDebuggerManager().reqPlacementGroupInfo(context.applicationContext, placementId, debugKey, onlinePlcCfgGetter)
    }

    fun reqPlacementStrategy2(
        context: Context, placementId : String, wfJsonObj : JSONObject, onlinePlcCfgGetter: IOnlinePlcCfgGetter){
        if (debugKey.isNullOrEmpty()){
            onlinePlcCfgGetter.onOnlinePlcCfgError(getResString(R.string.brilano_debug_ol_debug_key_error))
            return
        }
        getCoreDebuggerManager()
            .reqPlacementStrategy(
                context.applicationContext, placementId, debugKey, wfJsonObj, onlinePlcCfgGetter)
    }

    /**
     * Reads getIncompatibleVersion by reflection and returns false only when that value is
     * non-empty and compareVersions("1.1.3", value) is zero or less; a null value or any throw
     * from the lookup, for example with a null info, leads to true.
     */
    fun isCompatibleSdk(debuggerSdkInfo: DebuggerSdkInfo?):Boolean{
        try {
            val incompatibleVersion = DebugReflectUtils.callMethod(
                DebuggerSdkInfo::class.java,
                "getIncompatibleVersion",
                debuggerSdkInfo) as String?
            if (!incompatibleVersion.isNullOrEmpty()
                && compareVersions("1.1.3",
                    incompatibleVersion) <= 0) {
                return false
            }
        }catch (e:Throwable){
            // a failed lookup counts as compatible
        }
        return true
    }
}
