/*
 * Connects the pay manager's setup callback to the task center fragment, carrying the recharge
 * type from construction through to the call.
 */
package com.brirevik.android.app.ui.page.taskcenter

import com.brirevik.android.app.common.util.Utils
import org.json.JSONException
import app.pay.GooglePayManager

/** Hands a zero result code on to the fragment's recharge request. */
internal class LoadResultCallback(
    private val fragment: TaskCenterFragment,
    private val type: String,
) : GooglePayManager.SetupCallback {
    override fun onResult(responseCode: Int) {
        if (responseCode == 0) {
            Utils.runOnMain {
                // A JSONException from the recharge request is caught on the main thread and only
                // printed. Any other exception still propagates.
                try {
                    fragment.onRechargeRequested(type)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
