/*
 * Opens the debugger screen from any Context. It first checks by reflection that a class named in
 * resources can be loaded, and logs and returns if not. It then gives the debug key and a callback
 * to DebugSdkBridge. The callback starts MainActivity only when the reported info says the SDK is
 * initialized; otherwise it logs an error.
 */
package com.anythink.debug.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.anythink.core.debugger.api.ISdkInfoGetter
import com.anythink.debug.R
import com.anythink.debug.activity.MainActivity
import com.anythink.debug.manager.DebugSdkBridge

class ATDebuggerUITest {
    companion object {
        /**
         * 打开调试界面。
         */
        @JvmStatic
        fun showDebuggerUI(context: Context) {
            showDebuggerUI(context, "")
        }

        /**
         * 打开调试界面，SDK 未初始化时只输出日志。
         * @param debugKey 调试 key
         */
        @JvmStatic
        fun showDebuggerUI(context: Context, debugKey: String?) {
            try {
                // Any exception from this lookup, not only a missing class, ends the call before
                // the bridge is touched.
                Class.forName(context.getString(R.string.brilano_debug_core_check_class))
            } catch (gle: Exception) {
                Log.e("brilano", context.getString(R.string.brilano_debug_core_check_failed))
                return
            }
            val bridge = DebugSdkBridge
            bridge.setDebugKey(debugKey)
            bridge.setSdkInfoGetter2(ISdkInfoGetter { info ->
                if (info.isInitSdk) {
                    val intent = Intent(context, MainActivity::class.java)
                    // A context that is not an Activity, such as the application context, needs
                    // the new-task flag to start an activity.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                } else {
                    Log.e("brilano", context.getString(R.string.brilano_debug_core_check_init))
                }
            })
        }
    }
}
